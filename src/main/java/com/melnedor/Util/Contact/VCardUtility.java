/*
 * Writes a Contact as a vCard 2.1 text, one CRLF-terminated property per line between BEGIN:VCARD
 * and END:VCARD. Name and address properties declare Shift_JIS. Every non-blank phone, email and
 * address is written, and a fixed set of empty trailing properties closes the card.
 */
package com.melnedor.Util.Contact;

import com.melnedor.Util.Utility;
import com.melnedor.common.data.Contact;

public class VCardUtility {

	public final static String TAG_VERSION = "VERSION:2.1";
	public final static String TAG_ORG = "ORG:";
	public final static String TAG_URL = "URL:";
	public final static String TAG_BDAY = "BDAY:";
	public final static String TAG_NOTE = "NOTE:";
	public final static String TAG_FULL_NAME = "FN;CHARSET=SHIFT_JIS:";
	public final static String TAG_NAME = "N;CHARSET=SHIFT_JIS:";
	public final static String TAG_PHONE = "TEL;HOME;VOICE:";
	public final static String TAG_EMAIL = "EMAIL;INTERNET:";
	public final static String TAG_ADR = "ADR;HOME;CHARSET=SHIFT_JIS:";
	public final static String TAG_BEGIN = "BEGIN:VCARD";
	public final static String TAG_END = "END:VCARD";

	public final static String TAG_PHONETIC_FIRST_NAME = "SOUND;X-IRMC-N;CHARSET=SHIFT_JIS:";
	public static final String N_CODE = "\r\n";
	
	
	public static String createVCardString(Contact contact) {
		      // For example, family "Yamada" and given "Taro" give
		      // "FN;CHARSET=SHIFT_JIS:YamadaTaro" and "N;CHARSET=SHIFT_JIS:Yamada;Taro;;;".
		      String _strVCard = TAG_BEGIN + N_CODE;
		      _strVCard += TAG_VERSION + N_CODE;
		      
		      //名前文字列作成
		      String strFN = "";
		      String strName = "";
		      if(!Utility.checkSpace(contact.getFamilyName())){
		    	  strFN += contact.getFamilyName() ;
		    	  strName += contact.getFamilyName() + ";";
		      } else {
		    	  // An empty family component keeps a given name alone in the given-name place.
		    	  strName += ";";
		      }
		      if(!Utility.checkSpace(contact.getName())){
		    	  strFN += contact.getName();
		    	  strName += contact.getName() + ";";
		      }
		      // FN and N are written only when at least one name part is present.
		      if(!Utility.checkSpace(strFN)){
		    	  _strVCard += TAG_FULL_NAME + strFN + N_CODE;
		    	  //STRファーストネームセカンドネーム
		    	  //ミドルネーム・プレフィクス・サフィクス
		    	  _strVCard += TAG_NAME + strName + ";;" + N_CODE;
		      }
		      
		      //よみ文字列作成　<3個目>を利用して、区切りを;に
		      if(!Utility.checkSpace(contact.getPhoneticFamilyName()) || !Utility.checkSpace(contact.getPhoneticName())){
		    	  // The family and given readings share one SOUND line, an absent one left empty.
		    	  _strVCard += TAG_PHONETIC_FIRST_NAME + (Utility.checkSpace(contact.getPhoneticFamilyName()) ? "" : contact.getPhoneticFamilyName()) + ";";
		    	  // Readings "やまだ" and "たろう" give "SOUND;X-IRMC-N;CHARSET=SHIFT_JIS:やまだ;たろう;;;".
		    	  // Unlike the QR builders, the readings are not converted to katakana.
		    	  _strVCard += (Utility.checkSpace(contact.getPhoneticName()) ? "" : contact.getPhoneticName()) + ";;;" + N_CODE;
		      }
		      
		      //電話番号作成
		      if (contact.getLPhoneNumber() != null){
		      	for(int nCnt=0; nCnt<contact.getLPhoneNumber().size(); nCnt++){
		      		if(!Utility.checkSpace(contact.getLPhoneNumber().get(nCnt).getNumber())){
		      			//電話番号を設定
		      			_strVCard += TAG_PHONE + contact.getLPhoneNumber().get(nCnt).getNumber() + N_CODE;
		      		}
		  		}
		      }
		      
		      //メールアドレス作成
		      if (contact.getLEmailAddress() != null){
		      	for(int nCnt=0; nCnt<contact.getLEmailAddress().size(); nCnt++){
		      		//テンシャルNULLチェック
		      		if (!Utility.checkSpace(contact.getLEmailAddress().get(nCnt).getEmailAddress())){
		      			//メールアドレスを設定　
		      			_strVCard += TAG_EMAIL + contact.getLEmailAddress().get(nCnt).getEmailAddress() + N_CODE;
		      		}
		  		}
		      }
		      
		      //住所作成
		      if (contact.getLAddress() != null){
		      	// All addresses are written, each on its own ADR line.
		      	for(int nCnt=0; nCnt<contact.getLAddress().size(); nCnt++){
		      		if (!Utility.checkSpace(contact.getLAddress().get(nCnt).getAddress())){
		      			//住所を設定
		      			_strVCard += TAG_ADR + contact.getLAddress().get(nCnt).getAddress() + N_CODE;
		      		}
		  		}
		      }
		      
		      // URL, NOTE and the X- properties are written with empty values on every card.
		      _strVCard += TAG_URL + N_CODE;
		      _strVCard += TAG_NOTE + N_CODE;
		      
		      _strVCard += "X-CLASS:PUBLIC" + N_CODE;
		      _strVCard += "X-REDUCTION:" + N_CODE;
		      _strVCard += "X-NO:" + N_CODE;
		      _strVCard += TAG_END + N_CODE;
		      return _strVCard;
		}
}
