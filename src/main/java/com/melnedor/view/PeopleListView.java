/*
 * Builds one row of a contact list: a clickable area with an optional face picture and a two-line
 * text column (name, then phone number or search word), up to three shortcut buttons (call, mail
 * and SMS), and an optional index header. Settings read once in the constructor decide which parts
 * show, their order and their visibility. The text column's width is the row width minus one
 * shortCutSize per occupied face or button slot. invalidateListItem rebinds the same row to
 * another Contact by recomputing that width and updating text, face and buttons in place. A
 * contact whose id is -1 is shown only as an index header.
 */
package com.melnedor.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Contacts;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.Setting.Setting;
import com.melnedor.Setting.SettingElse;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.IconUtil;
import com.melnedor.Util.Utility;
import com.melnedor.common.data.Contact;
import com.melnedor.lib.R;

/**
 * Row view whose children are built once and then toggled through visibility, so all later updates
 * rely on the fields kept here.
 */
public class PeopleListView extends LinearLayout
{
	private LeftLayout leftlayout;
	private NumberImageView niv;
	private MailImageView miv;
	private SMSImageView siv;
	private Contact contact;
	private IndexView tvIndex;
	private ImageView ivFace;
	private Context context;
	/**
	 * Full row width in pixels as given by the caller; kept so invalidateListItem can recompute
	 * the text width.
	 */
	private int width;
	private int imageSize;
	private int shortCutSize;
	private int indexWidth;
	private int shortCutImageSize;
	private int imagePadding;
	/**
	 * List mode from settings: 5 and 6 put the buttons before the face and text, 4 and 6 hide the
	 * face, and 0, 3 and 5 change how the face slot is counted.
	 */
	private int viewFlag;
	/**
	 * Button set from settings: 3 shows only call, 0 adds mail, 1 adds SMS, 2 shows all three, and
	 * 4 hides them all.
	 */
	private int shortCutType;
	private boolean fNickname;
	/**
	 * True for modes 5 and 6. Missing buttons are then made INVISIBLE rather than GONE, so the
	 * button columns stay aligned from row to row.
	 */
	private boolean left;
	private static int INDEX_HEIGHT = LayoutParams.WRAP_CONTENT;
	private LinearLayout llMain;
	private LinearLayout llIvTv;

	/**
	 * The context must be an Activity, because the click handlers cast it to start activities;
	 * tWidth is the row width in pixels and index asks for indexWidth to be reserved.
	 */
	public PeopleListView(Context tcontext, Contact tcontact, int tWidth,
			boolean index)
	{
		super(tcontext);
		width = tWidth;
		context = tcontext;
		contact = tcontact;
		imagePadding = context.getResources().getDimensionPixelSize(
				R.dimen.dip4);
		indexWidth = SettingElse.getListIndexWidth(tcontext);
		imageSize = context.getResources().getDimensionPixelSize(
				R.dimen.dip40);
		shortCutImageSize = context.getResources()
				.getDimensionPixelSize(R.dimen.dip24);
		shortCutSize = context.getResources().getDimensionPixelSize(
				R.dimen.dip48);
		viewFlag = SettingElse.getContactsList(context);
		shortCutType = SettingElse.getShortCut(context);
		fNickname = SettingElse.getNicknameList(context);
		// Text column width: row width minus face image, shortcut buttons and index
		int textWidth = width;
		left = false;
		if (viewFlag == 5 || viewFlag == 6)
		{
			left = true;
		}
		// The face slot is taken as one shortCutSize: always in modes 0 and 5, where a picture or
		// placeholder is shown, and in mode 3 only when the contact has an image.
		if (viewFlag == 0 || viewFlag == 5)
		{
			textWidth = textWidth - shortCutSize;
		} else if (viewFlag == 3)
		{
			if (contact.getImage() != null)
			{
				textWidth = textWidth - shortCutSize;
			}
		}
		// In left modes hidden buttons stay INVISIBLE and keep their space, so every slot of the
		// set is subtracted whether or not the contact has a phone: one for type 3, two for types
		// 0 and 1, three for type 2, none for type 4.
		if (left)
		{
			if (shortCutType == 3)
			{
				textWidth = textWidth - shortCutSize;
			} else if (shortCutType == 0 || shortCutType == 1)
			{
				textWidth = textWidth - shortCutSize * 2;
			} else if (shortCutType == 2)
			{
				textWidth = textWidth - shortCutSize * 3;
			}
		} else
		{
			// With a phone number the call button is visible and the other buttons of the set keep
			// their slots, so the counts are the same as in left modes.
			if (!Utility.checkSpace(contact.getMainPhoneNumber()))
			{
				if (shortCutType == 3)
				{
					textWidth = textWidth - shortCutSize;
				} else if (shortCutType == 0 || shortCutType == 1)
				{
					textWidth = textWidth - shortCutSize * 2;
				} else if (shortCutType == 2)
				{
					textWidth = textWidth - shortCutSize * 3;
				}
			} else
			{
				// Without a phone the call button collapses. Type 0 keeps only the mail slot, and
				// type 2 keeps mail plus an invisible SMS slot, both only when the email id is
				// nonzero. Types 1 and 3 reserve nothing. Example: width 480, shortCutSize 72,
				// mode 0, type 2, no phone, email present: 480 - 72 - 144 = 264.
				if (shortCutType == 0)
				{
					if (contact.getPrimaryEmailid() != 0)
					{
						textWidth = textWidth - shortCutSize;
					}
				} else if (shortCutType == 2)
				{
					if (contact.getPrimaryEmailid() != 0)
					{
						textWidth = textWidth - shortCutSize * 2;
					}
				}
			}
		}
		if (index)
		{
			textWidth = textWidth - indexWidth;
		}
		llMain = new LinearLayout(context);
		llMain.setOrientation(LinearLayout.HORIZONTAL);
		llMain.setGravity(Gravity.CENTER_VERTICAL);
		llIvTv = new LinearLayout(context);
		llIvTv.setOrientation(LinearLayout.HORIZONTAL);
		llIvTv.setGravity(Gravity.CENTER_VERTICAL);
		// The selector background gives the face and text area its own pressed highlight, apart
		// from the buttons.
		llIvTv.setBackgroundResource(android.R.drawable.list_selector_background);
		llIvTv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent it = new Intent();
				it.setClassName(context.getPackageName(), context
						.getPackageName()
						+ ".ShowPeople");
				// A tap opens the ShowPeople activity in the app's own package with the contact
				// id; the result is delivered to the hosting Activity under request code 1.
				it.putExtra("cId", contact.getId());
				((Activity) context).startActivityForResult(it, 1);
			}
		});
		llIvTv.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				Intent it = new Intent();
				it.setClassName(context.getPackageName(), context
						.getPackageName()
						+ ".peopleActivity");
				// A long press opens peopleActivity with group id -1 and the contact id. Returning
				// true consumes the event, so the plain click does not also fire.
				it.putExtra("gId", (long) -1);
				it.putExtra("pId", contact.getId());
				((Activity) context).startActivityForResult(it, 1);
				return true;
			}
		});
		LinearLayout.LayoutParams lpText = new LinearLayout.LayoutParams(
				textWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		leftlayout = new LeftLayout(context, lpText);
		// Order matters: setShortCut adds the buttons to llMain, so calling it before llIvTv is
		// added puts them at the left. setFaceImage must run before leftlayout is added so the
		// face comes first in llIvTv.
		if (viewFlag == 5 || viewFlag == 6)
		{
			setShortCut();
			setFaceImage();
			llIvTv.addView(leftlayout);
			llMain.addView(llIvTv);
		} else
		{
			setFaceImage();
			llIvTv.addView(leftlayout);
			llMain.addView(llIvTv);
			setShortCut();
		}
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		this.addView(llMain);
		// The index view exists only when the index setting is on. A row holds either the header
		// (id -1) or the contact line, never both.
		if (SettingElse.getListIndex(context))
		{
			tvIndex = new IndexView(context);
			tvIndex.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, INDEX_HEIGHT));
			this.addView(tvIndex);
			if (contact.getId() == -1)
			{
				llMain.setVisibility(View.GONE);
				tvIndex.setText(contact.getIndexWord());
			} else
			{
				tvIndex.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Text column holding the name line and a smaller secondary line. Reads the outer contact
	 * field, so it always shows whatever contact the row currently holds.
	 */
	class LeftLayout extends LinearLayout
	{
		private TextView nameText;
		private TextView number;

		public LeftLayout(Context context, LinearLayout.LayoutParams para)
		{
			super(context);
			this.setOrientation(LinearLayout.VERTICAL);
			this.setLayoutParams(para);
			nameText = new TextView(context);
			// The nickname is used only when the nickname setting is on and the contact has one;
			// otherwise the full name is shown, ellipsized at the end to fit the computed width.
			if (fNickname && contact.getMainNickname() != null)
			{
				nameText.setText(contact.getMainNickname());
			} else
			{
				nameText.setText(contact.getFullName());
			}
			nameText.setSingleLine();
			nameText.setEllipsize(TextUtils.TruncateAt.END);
			SettingUtility.setTextInfo(nameText, context);
			this.addView(nameText);
			number = new TextView(context);
			number
					.setTextColor(SettingUtility.getTextColor(Setting
							.getTextColor(context)));
			number.setTextSize((float) 12.0);
			// A search match takes priority over the phone number. With no match and no usable
			// phone number the line is hidden with GONE, so the name sits alone.
			if (contact.isSearchWordFlag())
			{
				number.setText(contact.getSearchWord());
			} else
			{
				if (!Utility.checkSpace(contact.getMainPhoneNumber()))
				{
					String str;
					// A carrier prefix is added only for phone type 0 with a non-null label, and
					// labels must match exactly; any other label shows the bare number.
					if (contact.getMainPhoneType() == 0
							&& contact.getMainPhoneLabel() != null)
					{
						if (contact.getMainPhoneLabel().equals("docomo"))
						{
							str = "(dcm) " + contact.getMainPhoneNumber();
						} else if (contact.getMainPhoneLabel().equals("au"))
						{
							str = "(au) " + contact.getMainPhoneNumber();
						} else if (contact.getMainPhoneLabel()
								.equals("softbank"))
						{
							str = "(sb) " + contact.getMainPhoneNumber();
						} else if (contact.getMainPhoneLabel().equals(
								"Y!mobile"))
						{
							str = "(Y!) " + contact.getMainPhoneNumber();
						} else
						{
							str = contact.getMainPhoneNumber();
						}
					} else
					{
						str = contact.getMainPhoneNumber();
					}
					number.setText(str);
				} else
				{
					number.setVisibility(View.GONE);
				}
			}
			this.addView(number);
		}

		/**
		 * Rebinding must set VISIBLE explicitly, since the previous contact may have left the
		 * number line GONE. The name line's single-line and ellipsize settings carry over from
		 * construction.
		 */
		public void invalidateListItem(LinearLayout.LayoutParams para)
		{
			String str;
			this.setLayoutParams(para);
			this.invalidate();
			if (fNickname && contact.getMainNickname() != null)
			{
				nameText.setText(contact.getMainNickname());
			} else
			{
				nameText.setText(contact.getFullName());
			}
			if (contact.isSearchWordFlag())
			{
				number.setVisibility(View.VISIBLE);
				number.setText(contact.getSearchWord());
			} else
			{
				if (!Utility.checkSpace(contact.getMainPhoneNumber()))
				{
					number.setVisibility(View.VISIBLE);
					if (contact.getMainPhoneType() == 0
							&& contact.getMainPhoneLabel() != null)
					{
						if (contact.getMainPhoneLabel().equals("docomo"))
						{
							str = "(dcm) " + contact.getMainPhoneNumber();
						} else if (contact.getMainPhoneLabel().equals("au"))
						{
							str = "(au) " + contact.getMainPhoneNumber();
						} else if (contact.getMainPhoneLabel()
								.equals("softbank"))
						{
							str = "(sb) " + contact.getMainPhoneNumber();
						} else if (contact.getMainPhoneLabel().equals(
								"Y!mobile"))
						{
							str = "(Y!) " + contact.getMainPhoneNumber();
						} else
						{
							str = contact.getMainPhoneNumber();
						}
					} else
					{
						str = contact.getMainPhoneNumber();
					}
					number.setText(str);
				} else
				{
					number.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Face sizing: imageSize square with imagePadding on every side. Stored bytes are decoded into
	 * a bitmap; without them modes 0 and 5 show a placeholder and other modes collapse the face.
	 */
	private void setFaceImage()
	{
		ivFace = new ImageView(context);
		LinearLayout.LayoutParams lpFace = new LinearLayout.LayoutParams(
				imageSize, imageSize);
		lpFace.setMargins(imagePadding, imagePadding, imagePadding,
				imagePadding);
		ivFace.setLayoutParams(lpFace);
		if (viewFlag == 4 || viewFlag == 6)
		{
			ivFace.setVisibility(View.GONE);
		} else
		{
			if (contact.getImage() != null)
			{
				byte[] b = contact.getImage();
				ivFace.setImageBitmap(BitmapFactory.decodeByteArray(b, 0, b.length));
			} else
			{
				if (viewFlag == 0 || viewFlag == 5)
				{
					ivFace.setImageDrawable(context.getResources().getDrawable(
							R.drawable.ic_contact_picture));
				} else
				{
					ivFace.setVisibility(View.GONE);
				}
			}
		}
		llIvTv.addView(ivFace);
	}

	/**
	 * All three buttons are always created and added, even when hidden, so setShortCutInvalidate
	 * can later toggle them without rebuilding the row.
	 */
	private void setShortCut()
	{
		boolean avFlag;
		avFlag = false;
		niv = new NumberImageView();
		miv = new MailImageView();
		siv = new SMSImageView();
		llMain.addView(niv);
		llMain.addView(miv);
		llMain.addView(siv);
		if (shortCutType == 4)
		{
			niv.setVisibility(View.GONE);
			miv.setVisibility(View.GONE);
			siv.setVisibility(View.GONE);
		} else
		{
			if (!Utility.checkSpace(contact.getMainPhoneNumber()))
			{
				// avFlag records that an earlier button is visible. A later missing button then
				// stays INVISIBLE instead of GONE, which keeps the layout equal to the width
				// reserved in the constructor.
				avFlag = true;
			} else
			{
				if (left)
				{
					niv.setVisibility(View.INVISIBLE);
				} else
				{
					niv.setVisibility(View.GONE);
				}
			}
		}
		if (shortCutType == 0)
		{
			if (contact.getPrimaryEmailid() == 0)
			{
				if (left)
				{
					miv.setVisibility(View.INVISIBLE);
				} else if (avFlag)
				{
					miv.setVisibility(View.INVISIBLE);
				} else
				{
					miv.setVisibility(View.GONE);
				}
			}
			// Type 0 never offers SMS.
			siv.setVisibility(View.GONE);
		} else if (shortCutType == 1)
		{
			// SMS goes to the phone number, so type 1 hides the SMS button when there is no
			// number.
			if (Utility.checkSpace(contact.getMainPhoneNumber()))
			{
				if (left)
				{
					siv.setVisibility(View.INVISIBLE);
				} else
				{
					siv.setVisibility(View.GONE);
				}
			}
			miv.setVisibility(View.GONE);
		} else if (shortCutType == 2)
		{
			if (contact.getPrimaryEmailid() == 0)
			{
				if (left)
				{
					miv.setVisibility(View.INVISIBLE);
				} else if (avFlag)
				{
					miv.setVisibility(View.INVISIBLE);
				} else
				{
					miv.setVisibility(View.GONE);
				}
			} else
			{
				// A visible mail button also counts as a preceding button, so with no phone the
				// SMS button stays as an empty slot after it.
				avFlag = true;
			}
			if (Utility.checkSpace(contact.getMainPhoneNumber()))
			{
				if (left)
				{
					siv.setVisibility(View.INVISIBLE);
				} else if (avFlag)
				{
					siv.setVisibility(View.INVISIBLE);
				} else
				{
					siv.setVisibility(View.GONE);
				}
			}
		} else if (shortCutType == 3)
		{
			miv.setVisibility(View.GONE);
			siv.setVisibility(View.GONE);
		}
	}

	/**
	 * Square shortCutSize button with a centered shortCutImageSize icon. The handler reads contact
	 * at click time, so after a rebind it calls the new contact.
	 */
	class NumberImageView extends LinearLayout
	{
		public NumberImageView()
		{
			super(context);
			ImageView iv = new ImageView(context);
			iv.setImageDrawable(context.getResources().getDrawable(
					IconUtil.getCallIcon()));
			iv.setLayoutParams(new LinearLayout.LayoutParams(shortCutImageSize,
					shortCutImageSize));
			addView(iv);
			setLayoutParams(new LinearLayout.LayoutParams(shortCutSize,
					shortCutSize));
			setGravity(Gravity.CENTER);
			setBackgroundResource(android.R.drawable.list_selector_background);
			setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Utility u = new Utility();
					u.startCall(context, contact.getMainPhoneNumber(),
							contact.getFullName());
				}
			});
		}
	}

	/**
	 * Mail button: an email id of -1 uses the stored main address directly; any other id is looked
	 * up in the ContactMethods provider and its "data" column is read.
	 */
	class MailImageView extends LinearLayout
	{
		public MailImageView()
		{
			super(context);
			ImageView iv = new ImageView(context);
			iv.setImageDrawable(context.getResources().getDrawable(
					IconUtil.getSendIcon()));
			iv.setLayoutParams(new LinearLayout.LayoutParams(shortCutImageSize,
					shortCutImageSize));
			addView(iv);
			setLayoutParams(new LinearLayout.LayoutParams(shortCutSize,
					shortCutSize));
			setGravity(Gravity.CENTER);
			setBackgroundResource(android.R.drawable.list_selector_background);
			setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					try
					{
						String send = "";
						if (contact.getPrimaryEmailid() == -1)
						{
							send = contact.getMainMailAddress();
						} else
						{
							Uri muri = Uri.withAppendedPath(
									Contacts.ContactMethods.CONTENT_URI, String
											.valueOf(contact
													.getPrimaryEmailid()));
							Cursor c = context.getContentResolver().query(muri,
									new String[] { "data" },
									null, null, null);
							if (c != null)
							{
								try
								{
									// If the query returns no row, moveToNext leaves the cursor
									// off any row and getString throws; the catch below then only
									// prints the stack trace and nothing is opened.
									c.moveToNext();
									send = c
											.getString(c
													.getColumnIndex("data"));
								} finally
								{
									// The cursor is closed in finally even when reading it throws.
									c.close();
								}
							}
						}
						Intent it = Utility.getEMailIntent(send, contact
								.getFullName(), context);
						((Activity) context).startActivity(it);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * SMS button: opens an ACTION_SENDTO intent with an smsto: URI built from the main phone
	 * number, through the plain Context rather than for a result.
	 */
	class SMSImageView extends LinearLayout
	{
		public SMSImageView()
		{
			super(context);
			ImageView iv = new ImageView(context);
			iv.setImageDrawable(context.getResources().getDrawable(
					IconUtil.getSmsIcon()));
			iv.setLayoutParams(new LinearLayout.LayoutParams(shortCutImageSize,
					shortCutImageSize));
			addView(iv);
			setLayoutParams(new LinearLayout.LayoutParams(shortCutSize,
					shortCutSize));
			setGravity(Gravity.CENTER);
			setBackgroundResource(android.R.drawable.list_selector_background);
			setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Uri uri = Uri.parse("smsto:"
							+ contact.getMainPhoneNumber());
					Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
					context.startActivity(intent);
				}
			});
		}
	}

	/**
	 * Rebinds this row to tContact. The layout flags and sizes from the constructor are reused,
	 * and only contact-dependent parts are recomputed with the same width rules.
	 */
	public void invalidateListItem(Contact tContact, boolean index)
	{
		if (tContact.getId() != -1)
		{
			if (this.contact.getId() == -1)
			{
				llMain.setVisibility(View.VISIBLE);
				tvIndex.setVisibility(View.GONE);
			}
			// The field must be replaced before the helpers below run, because they and the click
			// handlers read contact rather than tContact.
			contact = tContact;
			int textWidth = width;
			if (viewFlag == 0 || viewFlag == 5)
			{
				textWidth = textWidth - shortCutSize;
			} else if (viewFlag == 3)
			{
				if (tContact.getImage() != null)
				{
					textWidth = textWidth - shortCutSize;
				}
			}
			if (left)
			{
				if (shortCutType == 3)
				{
					textWidth = textWidth - shortCutSize;
				} else if (shortCutType == 0 || shortCutType == 1)
				{
					textWidth = textWidth - shortCutSize * 2;
				} else if (shortCutType == 2)
				{
					textWidth = textWidth - shortCutSize * 3;
				}
			} else
			{
				if (!Utility.checkSpace(tContact.getMainPhoneNumber()))
				{
					if (shortCutType == 3)
					{
						textWidth = textWidth - shortCutSize;
					} else if (shortCutType == 0 || shortCutType == 1)
					{
						textWidth = textWidth - shortCutSize * 2;
					} else if (shortCutType == 2)
					{
						textWidth = textWidth - shortCutSize * 3;
					}
				} else
				{
					if (shortCutType == 0)
					{
						if (tContact.getPrimaryEmailid() != 0)
						{
							textWidth = textWidth - shortCutSize;
						}
					} else if (shortCutType == 2)
					{
						if (tContact.getPrimaryEmailid() != 0)
						{
							textWidth = textWidth - shortCutSize * 2;
						}
					}
				}
			}
			if (index)
			{
				textWidth = textWidth - indexWidth;
			}
			LinearLayout.LayoutParams lpText = new LinearLayout.LayoutParams(
					textWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Example: width 480, shortCutSize 72, mode 0, type 1, phone present, index on with
			// indexWidth 30: 480 - 72 - 144 - 30 = 234.
			leftlayout.invalidateListItem(lpText);
			setFaceImageInvalidate();
			setShortCutInvalidate();
		} else
		{
			this.contact = tContact;
			llMain.setVisibility(View.GONE);
			tvIndex.setVisibility(View.VISIBLE);
			tvIndex.setText(tContact.getIndexWord());
		}
	}

	/**
	 * Face visibility was fixed in the constructor for modes 4 and 6. Here mode 0 and 5 rows
	 * always swap between picture and placeholder, and mode 3 rows show the face only when an
	 * image exists.
	 */
	private void setFaceImageInvalidate()
	{
		if (viewFlag != 4 && viewFlag != 6)
		{
			if (viewFlag == 0 || viewFlag == 5)
			{
				if (contact.getImage() != null)
				{
					byte[] b = contact.getImage();
					ivFace.setImageBitmap(BitmapFactory.decodeByteArray(b, 0, b.length));
				} else
				{
					ivFace.setImageDrawable(context.getResources().getDrawable(
							R.drawable.ic_contact_picture));
				}
			} else if (viewFlag == 3)
			{
				if (contact.getImage() != null)
				{
					ivFace.setVisibility(View.VISIBLE);
					byte[] b = contact.getImage();
					ivFace.setImageBitmap(BitmapFactory.decodeByteArray(b, 0, b.length));
				} else
				{
					ivFace.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Same visibility rules as setShortCut, but every shown button is set VISIBLE explicitly
	 * because the row may still carry hidden states from its previous contact. Buttons that
	 * setShortCut made GONE for the whole type are left untouched here.
	 */
	private void setShortCutInvalidate()
	{
		boolean avFlag;
		avFlag = false;
		if (shortCutType == 4)
		{
			niv.setVisibility(View.GONE);
			miv.setVisibility(View.GONE);
			siv.setVisibility(View.GONE);
		} else
		{
			if (!Utility.checkSpace(contact.getMainPhoneNumber()))
			{
				avFlag = true;
				niv.setVisibility(View.VISIBLE);
			} else
			{
				if (left)
				{
					niv.setVisibility(View.INVISIBLE);
				} else
				{
					niv.setVisibility(View.GONE);
				}
			}
		}
		if (shortCutType == 0)
		{
			if (contact.getPrimaryEmailid() == 0)
			{
				if (left)
				{
					miv.setVisibility(View.INVISIBLE);
				} else if (avFlag)
				{
					miv.setVisibility(View.INVISIBLE);
				} else
				{
					miv.setVisibility(View.GONE);
				}
			} else
			{
				miv.setVisibility(View.VISIBLE);
			}
		} else if (shortCutType == 1)
		{
			if (!Utility.checkSpace(contact.getMainPhoneNumber()))
			{
				siv.setVisibility(View.VISIBLE);
			} else
			{
				if (left)
				{
					siv.setVisibility(View.INVISIBLE);
				} else
				{
					siv.setVisibility(View.GONE);
				}
			}
		} else if (shortCutType == 2)
		{
			if (contact.getPrimaryEmailid() == 0)
			{
				if (left)
				{
					miv.setVisibility(View.INVISIBLE);
				} else if (avFlag)
				{
					miv.setVisibility(View.INVISIBLE);
				} else
				{
					miv.setVisibility(View.GONE);
				}
			} else
			{
				miv.setVisibility(View.VISIBLE);
				avFlag = true;
			}
			if (!Utility.checkSpace(contact.getMainPhoneNumber()))
			{
				siv.setVisibility(View.VISIBLE);
			} else
			{
				if (left)
				{
					siv.setVisibility(View.INVISIBLE);
				} else if (avFlag)
				{
					siv.setVisibility(View.INVISIBLE);
				} else
				{
					siv.setVisibility(View.GONE);
				}
			}
		} else if (shortCutType == 3)
		{
			miv.setVisibility(View.GONE);
			siv.setVisibility(View.GONE);
		}
	}
}
