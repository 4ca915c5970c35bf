/*
 * Carries one raw contact between ContactUtility and the screens. It holds identity and account,
 * name parts, single-valued extras, and the main phone and mail used by list rows, plus selection
 * and search flags and per-kind lists of entries that keep each Data row _ID.
 * ContactUtility.readContact fills it, and getSearchContactListAll sets searchWord and
 * searchWordFlag. Most members are plain properties; getPhoneticFullName and getMainNickname
 * compute their values, and the setL methods append rather than replace. The nested entry types
 * implement Serializable so the whole object, lists included, can be serialized.
 */
package com.melnedor.common.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 連絡先1件(RawContact)のデータ
 * 一覧表示用のメイン電話番号・メールアドレスと、種別ごとのデータ行(Dataの_ID付き)を持つ。
 * 種別ごとのリストは最初のsetL...の呼び出しまでnull。
 */
public class Contact implements Serializable {

	private static final long serialVersionUID = 1L;

	/** RawContactの_ID (-1 = 新規/インデックス行) */
	private long id = -1;
	/** ContactsのID */
	private Long contactId;
	/**
	 * Defaults to -1 like id; readContact sets both to the same raw _ID.
	 */
	private long rawContactId = -1;
	private String accountName;
	private String accountType;

	private String fullName;
	private String familyName;
	private String name;
	private String middleName;
	private String phoneticFamilyName;
	private String phoneticName;
	/** StructuredNameの行の_ID */
	private long nameId = -1;

	private String notes;
	/** Noteの行の_ID (-1 = 備考なし) */
	private long notesId = -1;
	/**
	 * Raw photo blob as read from the provider; it is held in memory and serialized with the
	 * object.
	 */
	private byte[] image;
	/** Photoの行の_ID */
	private long imageId = -1;
	private String customRingtone;
	/**
	 * Both ints are copied from the contact row and stay 0 when that row is missing.
	 */
	private int sendToVoiceMail;
	private int starred;
	/**
	 * Set from a note row that carries the image-path prefix, instead of notes.
	 */
	private String bizcaroidImagePath;

	/**
	 * Plain selection flags with no logic in this class.
	 */
	private boolean check;
	private boolean checkCC;
	private boolean checkBCC;

	/**
	 * searchWord and searchWordFlag are written by getSearchContactListAll, which clears the flag
	 * on every search.
	 */
	private String indexWord;
	private String searchWord;
	private boolean searchWordFlag;

	private String mainMailAddress;
	/**
	 * Type and label of the main mail, copied by setMain from the first email row.
	 */
	private int mainMailType;
	private String mainMailLabel;
	/** 0 = メールなし, -1 = getMainMailAddress()のアドレス */
	private long primaryEmailid;
	private String mainPhoneNumber;
	/**
	 * Type and label of the main phone, copied by setMain from the first phone row.
	 */
	private int mainPhoneType;
	private String mainPhoneLabel;
	/**
	 * Read through getMainNickname, which falls back to the nickname list.
	 */
	private String mainNickname;

	/**
	 * Entries are appended in call order, which for loaded contacts is Data _ID order.
	 */
	private List<PhoneNumber> lPhoneNumber;
	private List<EmailAddress> lEmailAddress;
	private List<ChatAddress> lChatAddress;
	private List<Address> lAddress;
	private List<Organizations> lOrganizations;
	private List<Website> lWebsite;
	private List<Event> lEvent;
	private List<Nickname> lNickname;
	private List<Group> lGroup;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Long getContactId() {
		return contactId;
	}

	public void setContactId(Long contactId) {
		this.contactId = contactId;
	}

	public long getRawContactId() {
		return rawContactId;
	}

	public void setRawContactId(long rawContactId) {
		this.rawContactId = rawContactId;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getFamilyName() {
		return familyName;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMiddleName() {
		return middleName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public String getPhoneticFamilyName() {
		return phoneticFamilyName;
	}

	public void setPhoneticFamilyName(String phoneticFamilyName) {
		this.phoneticFamilyName = phoneticFamilyName;
	}

	public String getPhoneticName() {
		return phoneticName;
	}

	public void setPhoneticName(String phoneticName) {
		this.phoneticName = phoneticName;
	}

	/**
	 * フリガナ(姓+名)。姓と名のフリガナから作る。
	 */
	public String getPhoneticFullName() {
		// Null only when both parts are null, so a contact with one part still yields a string.
		// Example: "Yamada" and null give "Yamada".
		if (phoneticFamilyName == null && phoneticName == null) {
			return null;
		}
		return (phoneticFamilyName != null ? phoneticFamilyName : "") + (phoneticName != null ? phoneticName : "");
	}

	public long getNameId() {
		return nameId;
	}

	public void setNameId(long nameId) {
		this.nameId = nameId;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public long getNotesId() {
		return notesId;
	}

	public void setNotesId(long notesId) {
		this.notesId = notesId;
	}

	public byte[] getImage() {
		return image;
	}

	public void setImage(byte[] image) {
		this.image = image;
	}

	public long getImageId() {
		return imageId;
	}

	public void setImageId(long imageId) {
		this.imageId = imageId;
	}

	public String getCustomRingtone() {
		return customRingtone;
	}

	public void setCustomRingtone(String customRingtone) {
		this.customRingtone = customRingtone;
	}

	public int getSendToVoiceMail() {
		return sendToVoiceMail;
	}

	public void setSendToVoiceMail(int sendToVoiceMail) {
		this.sendToVoiceMail = sendToVoiceMail;
	}

	public int getStarred() {
		return starred;
	}

	public void setStarred(int starred) {
		this.starred = starred;
	}

	public String getBizcaroidImagePath() {
		return bizcaroidImagePath;
	}

	public void setBizcaroidImagePath(String bizcaroidImagePath) {
		this.bizcaroidImagePath = bizcaroidImagePath;
	}

	public boolean getCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public boolean getCheckCC() {
		return checkCC;
	}

	public void setCheckCC(boolean checkCC) {
		this.checkCC = checkCC;
	}

	public boolean getCheckBCC() {
		return checkBCC;
	}

	public void setCheckBCC(boolean checkBCC) {
		this.checkBCC = checkBCC;
	}

	public String getIndexWord() {
		return indexWord;
	}

	public void setIndexWord(String indexWord) {
		this.indexWord = indexWord;
	}

	public String getSearchWord() {
		return searchWord;
	}

	public void setSearchWord(String searchWord) {
		this.searchWord = searchWord;
	}

	public boolean isSearchWordFlag() {
		return searchWordFlag;
	}

	public void setSearchWordFlag(boolean searchWordFlag) {
		this.searchWordFlag = searchWordFlag;
	}

	public String getMainMailAddress() {
		return mainMailAddress;
	}

	public void setMainMailAddress(String mainMailAddress) {
		this.mainMailAddress = mainMailAddress;
	}

	public int getMainMailType() {
		return mainMailType;
	}

	public void setMainMailType(int mainMailType) {
		this.mainMailType = mainMailType;
	}

	public String getMainMailLabel() {
		return mainMailLabel;
	}

	public void setMainMailLabel(String mainMailLabel) {
		this.mainMailLabel = mainMailLabel;
	}

	public long getPrimaryEmailid() {
		return primaryEmailid;
	}

	public void setPrimaryEmailid(long primaryEmailid) {
		this.primaryEmailid = primaryEmailid;
	}

	public String getMainPhoneNumber() {
		return mainPhoneNumber;
	}

	public void setMainPhoneNumber(String mainPhoneNumber) {
		this.mainPhoneNumber = mainPhoneNumber;
	}

	public int getMainPhoneType() {
		return mainPhoneType;
	}

	public void setMainPhoneType(int mainPhoneType) {
		this.mainPhoneType = mainPhoneType;
	}

	public String getMainPhoneLabel() {
		return mainPhoneLabel;
	}

	public void setMainPhoneLabel(String mainPhoneLabel) {
		this.mainPhoneLabel = mainPhoneLabel;
	}

	/**
	 * 最初のニックネーム。設定されていなければニックネームのリストの先頭、どちらもなければnull。
	 */
	public String getMainNickname() {
		// A set mainNickname, even an empty string, takes priority over the list. readContact
		// never sets it, so loaded contacts use the first nickname by Data _ID.
		if (mainNickname == null && lNickname != null && lNickname.size() > 0) {
			return lNickname.get(0).getName();
		}
		return mainNickname;
	}

	public void setMainNickname(String mainNickname) {
		this.mainNickname = mainNickname;
	}

	public List<PhoneNumber> getLPhoneNumber() {
		return lPhoneNumber;
	}

	public void setLPhoneNumber(long id, String number, int type, String sType) {
		// Creates the list on first add; each call appends, so calling twice with the same data
		// stores a duplicate.
		if (lPhoneNumber == null) {
			lPhoneNumber = new ArrayList<PhoneNumber>();
		}
		lPhoneNumber.add(new PhoneNumber(id, number, type, sType));
	}

	public List<EmailAddress> getLEmailAddress() {
		return lEmailAddress;
	}

	public void setLEmailAddress(long id, String emailAddress, int type, String sType) {
		if (lEmailAddress == null) {
			lEmailAddress = new ArrayList<EmailAddress>();
		}
		lEmailAddress.add(new EmailAddress(id, emailAddress, type, sType));
	}

	public List<ChatAddress> getLChatAddress() {
		return lChatAddress;
	}

	public void setLChatAddress(long id, String chatAddress, String type, String sType) {
		if (lChatAddress == null) {
			lChatAddress = new ArrayList<ChatAddress>();
		}
		lChatAddress.add(new ChatAddress(id, chatAddress, type, sType));
	}

	public List<Address> getLAddress() {
		return lAddress;
	}

	public void setLAddress(long id, String address, int type, String sType) {
		// The short form leaves postcode, region, city and street null.
		setLAddress(id, address, type, sType, null, null, null, null);
	}

	public void setLAddress(long id, String address, int type, String sType, String postCode, String region, String city, String street) {
		if (lAddress == null) {
			lAddress = new ArrayList<Address>();
		}
		lAddress.add(new Address(id, address, type, sType, postCode, region, city, street));
	}

	public List<Organizations> getLOrganizations() {
		return lOrganizations;
	}

	public void setLOrganizations(long id, String company, String title, int type, String sType) {
		if (lOrganizations == null) {
			lOrganizations = new ArrayList<Organizations>();
		}
		lOrganizations.add(new Organizations(id, company, title, type, sType));
	}

	public List<Website> getLWebsite() {
		return lWebsite;
	}

	public void setLWebsite(long id, String url, int type, String sType) {
		if (lWebsite == null) {
			lWebsite = new ArrayList<Website>();
		}
		lWebsite.add(new Website(id, url, type, sType));
	}

	public List<Event> getLEvent() {
		return lEvent;
	}

	public void setLEvent(long id, String startDate, int type, String sType) {
		if (lEvent == null) {
			lEvent = new ArrayList<Event>();
		}
		lEvent.add(new Event(id, startDate, type, sType));
	}

	public List<Nickname> getLNickname() {
		return lNickname;
	}

	public void setLNickname(long id, String name, int type, String sType) {
		if (lNickname == null) {
			lNickname = new ArrayList<Nickname>();
		}
		lNickname.add(new Nickname(id, name, type, sType));
	}

	public List<Group> getLGroup() {
		return lGroup;
	}

	/**
	 * グループの所属を追加する
	 *
	 * @param groupId グループのID
	 * @param membershipId GroupMembershipの行の_ID (-1 = 新規)
	 * @param groupName グループ名
	 */
	public void setLGroup(long groupId, long membershipId, String groupName) {
		// Created lazily like the other lists; the group name is stored as passed, null included.
		if (lGroup == null) {
			lGroup = new ArrayList<Group>();
		}
		Group g = new Group(groupId, groupName, 2);
		g.setMembershipId(membershipId);
		lGroup.add(g);
	}

	/** 種別つきの1行: データ行の_ID、値、種別(type)とラベル(sType) */
	public static class TypedEntry implements Serializable {
		private static final long serialVersionUID = 1L;
		private long id;
		/**
		 * Protected so each subclass can return it under its own getter name, such as getNumber or
		 * getURL.
		 */
		protected String value;
		private int type;
		private String sType;

		/**
		 * Package-private, so code outside this package builds entries through the subclasses.
		 */
		TypedEntry(long id, String value, int type, String sType) {
			this.id = id;
			this.value = value;
			this.type = type;
			this.sType = sType;
		}

		public long getId() {
			return id;
		}

		public String getValue() {
			return value;
		}

		public int getType() {
			return type;
		}

		public String getSType() {
			return sType;
		}
	}

	/** 電話番号 */
	public static class PhoneNumber extends TypedEntry {
		private static final long serialVersionUID = 1L;

		public PhoneNumber(long id, String number, int type, String sType) {
			super(id, number, type, sType);
		}

		/**
		 * Returns the number as stored, hyphens included; the search strips them itself.
		 */
		public String getNumber() {
			return value;
		}
	}

	/** メールアドレス */
	public static class EmailAddress extends TypedEntry {
		private static final long serialVersionUID = 1L;

		public EmailAddress(long id, String emailAddress, int type, String sType) {
			super(id, emailAddress, type, sType);
		}

		public String getEmailAddress() {
			return value;
		}
	}

	/** チャット(IM)。typeは読み込んだ行では"pre:"+PROTOCOL */
	public static class ChatAddress implements Serializable {
		private static final long serialVersionUID = 1L;
		private long id;
		private String chatAddress;
		/**
		 * Kept as a String instead of TypedEntry's int, which is why ChatAddress does not extend
		 * TypedEntry.
		 */
		private String type;
		private String sType;

		public ChatAddress(long id, String chatAddress, String type, String sType) {
			this.id = id;
			this.chatAddress = chatAddress;
			this.type = type;
			this.sType = sType;
		}

		public long getId() {
			return id;
		}

		public String getChatAddress() {
			return chatAddress;
		}

		public String getType() {
			return type;
		}

		public String getSType() {
			// The display name produced by getTypeName: a protocol name or the custom protocol
			// text.
			return sType;
		}
	}

	/** 住所 */
	public static class Address extends TypedEntry {
		private static final long serialVersionUID = 1L;
		private String postCode;
		private String region;
		private String city;
		private String street;

		/**
		 * address holds the formatted text; the part fields may be null, as the short setLAddress
		 * form passes them.
		 */
		public Address(long id, String address, int type, String sType, String postCode, String region, String city, String street) {
			super(id, address, type, sType);
			this.postCode = postCode;
			this.region = region;
			this.city = city;
			this.street = street;
		}

		public String getAddress() {
			return value;
		}

		public String getPostCode() {
			return postCode;
		}

		public String getRegion() {
			return region;
		}

		public String getCity() {
			return city;
		}

		public String getStreet() {
			return street;
		}
	}

	/** 会社 */
	public static class Organizations extends TypedEntry {
		private static final long serialVersionUID = 1L;
		private String title;

		public Organizations(long id, String company, String title, int type, String sType) {
			super(id, company, type, sType);
			this.title = title;
		}

		public String getCompany() {
			return value;
		}

		public String getTitle() {
			return title;
		}

		/**
		 * Only Organizations can change after construction; the other entries are fixed once
		 * built.
		 */
		public void setTitle(String title) {
			this.title = title;
		}
	}

	/** Webサイト */
	public static class Website extends TypedEntry {
		private static final long serialVersionUID = 1L;

		public Website(long id, String url, int type, String sType) {
			super(id, url, type, sType);
		}

		public String getURL() {
			return value;
		}
	}

	/** 記念日など。startDateは"yyyy-MM-dd" */
	public static class Event extends TypedEntry {
		private static final long serialVersionUID = 1L;

		public Event(long id, String startDate, int type, String sType) {
			super(id, startDate, type, sType);
		}

		/**
		 * Returns the stored DATA1 text unchanged; nothing here parses or checks the date format.
		 */
		public String getStartDate() {
			return value;
		}
	}

	/** ニックネーム */
	public static class Nickname extends TypedEntry {
		private static final long serialVersionUID = 1L;

		public Nickname(long id, String name, int type, String sType) {
			super(id, name, type, sType);
		}

		/**
		 * getMainNickname reads this from the first list entry.
		 */
		public String getName() {
			return value;
		}
	}
}
