/*
 * Converts a Contact to and from the text carried in contact QR codes, then renders such text as a
 * QR bitmap. Three builders write a MECARD-style, semicolon-separated string
 * (createDocomoQRCodeString) or a CRLF-separated MEMORY: string (createAuQRCodeString,
 * createSBQRCodeString). getContactFromString reads either layout back into a new Contact.
 * createQRCodeByZxing takes any of these strings and draws it with ZXing. The class holds no
 * state, and its methods can be called in any order.
 */
package com.melnedor.Util.Contact;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.melnedor.Util.Utility;
import com.melnedor.common.data.Contact;
import com.melnedor.common.util.CommonUtility;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

/**
 * The DOCOMO_, AU_ and SB_ constants are the field tags that the builders write and that the
 * parser searches for.
 */
public class QRCodeUtility {
	/**
	 * Separates lines in the MEMORY: layout; the parser's AU branch splits on it.
	 */
	public static final String N_CODE = "\r\n";
	
    public final static String DOCOMO_ID = "MECARD:";
    public final static String DOCOMO_NAME = "N:";
    public final static String DOCOMO_YOMI = "SOUND:";
    public final static String DOCOMO_TEL = "TEL:";
    public final static String DOCOMO_EMAIL = "EMAIL:";
    public final static String DOCOMO_BDAY = "BDAY:";
    public final static String DOCOMO_ADR = "ADR:";

    /**
     * The SB tags hold the same values as the AU tags, so text from createSBQRCodeString matches
     * the AU branch of getContactFromString.
     */
    public static final String SB_ID = "MEMORY:";
	public static final String SB_EMAIL = "MAIL";
	public static final String SB_TEL = "TEL";
	public static final String SB_NAME = "NAME1:";
	public static final String SB_YOMI = "NAME2:";

	public static final String AU_ID = "MEMORY:";
    public static final String AU_EMAIL = "MAIL";
    public static final String AU_TEL = "TEL";
    public static final String AU_NAME = "NAME1:";
    public static final String AU_YOMI = "NAME2:";
    public static final String AU_ADD = "ADD:";
    
    
	//テキスト編集
    public static String createDocomoQRCodeString(Contact contact){
    	// Builds the MECARD: string field by field, each field ending in ";". For example, family
    	// "Yamada", given "Taro" and phone "0312345678" give
    	// "MECARD:N:Yamada,Taro;TEL:0312345678;;".
    	String strResult = DOCOMO_ID;
    	
    	//名前文字列作成
    	String strName = "";
    	if(!Utility.checkSpace(contact.getFamilyName())){
    		strName += contact.getFamilyName();
    	}
    	if(!Utility.checkSpace(contact.getName())){
    		if(strName != ""){
    			strName += ",";
    		}
    		strName += contact.getName();
    	}
    	// The N: field is left out entirely when both name parts are blank.
    	if(strName != ""){
    		strName += ";";
    		strResult += DOCOMO_NAME + strName;
    	}
    	
    	//よみ文字列作成
    	String strYomi = "";
    	if(!Utility.checkSpace(contact.getPhoneticFamilyName())){
    		// Readings go from hiragana to full-width katakana, then to half-width katakana.
    		strYomi += CommonUtility.ZenkakuKatakanaToHankakuKatakana
    							.zenkakuKatakanaToHankakuKatakana(
    							Utility.zenkakuHiraganaToZenkakuKatakana(contact.getPhoneticFamilyName()));
    	}
    	if(!Utility.checkSpace(contact.getPhoneticName())){
    		if(strYomi != ""){
    			strYomi += ",";
    		}
    		// The given reading is converted the same way as the family reading.
    		strYomi += CommonUtility.ZenkakuKatakanaToHankakuKatakana
									.zenkakuKatakanaToHankakuKatakana(
									Utility.zenkakuHiraganaToZenkakuKatakana(contact.getPhoneticName()));
    	}
    	if(strYomi != ""){
    		strYomi += ";";
    		strResult += DOCOMO_YOMI + strYomi;
    	}
    	
    	//電話番号作成
    	if (contact.getLPhoneNumber() != null){
        	// Every non-blank phone number becomes its own TEL: field, unlike the three-entry
        	// limit in the MEMORY: builders.
        	for(int nCnt=0; nCnt<contact.getLPhoneNumber().size(); nCnt++){
        		if(!Utility.checkSpace(contact.getLPhoneNumber().get(nCnt).getNumber())){
        			//電話番号を設定
        			strResult += DOCOMO_TEL + contact.getLPhoneNumber().get(nCnt).getNumber()+";";
        		}
    		}
    	}
    	
    	//メールアドレス作成
    	if (contact.getLEmailAddress() != null){
        	for(int nCnt=0; nCnt<contact.getLEmailAddress().size(); nCnt++){
        		//テンシャルNULLチェック
        		if (!Utility.checkSpace(contact.getLEmailAddress().get(nCnt).getEmailAddress())){
        			//メールアドレスを設定
        			strResult += DOCOMO_EMAIL + contact.getLEmailAddress().get(nCnt).getEmailAddress()+";";
        		}
    		}
    	}
    	
    	//誕生日作成
    	if (contact.getLEvent() != null && contact.getLEvent().size()>0){
    		// Only the first event is used as the birthday. For example, "1980-01-02" is written
    		// as "BDAY:19800102;".
    		if (!Utility.checkSpace(contact.getLEvent().get(0).getStartDate())){
    			//誕生日を設定（区切りの"-"を除く）
    			strResult += DOCOMO_BDAY + contact.getLEvent().get(0).getStartDate().replace("-", "")+";";
    		}
    	}
    	
    	//住所作成
    	if (contact.getLAddress() != null && contact.getLAddress().size()>0){
    		// Only the first address is written.
    		if (!Utility.checkSpace(contact.getLAddress().get(0).getAddress())){
    			//住所を設定
    			strResult += DOCOMO_ADR + contact.getLAddress().get(0).getAddress()+";";
    		}
    	}
    	
    	// This adds a second ";" after the last field's own, closing the record.
    	strResult += ";";
    	
    	return strResult;
    }
    /**
     * Returns null when the text has neither prefix or no field is recognised; otherwise the first
     * recognised field creates the Contact. Each field is parsed inside its own try, so a field
     * that throws is skipped and the rest still apply.
     */
    public static Contact getContactFromString(String strText){
    	Contact contact = null;
    	String[] resultBuf;
    	// A split length above 1 means the tag occurs with text after (or before) it.
    	if (strText.split(DOCOMO_ID).length > 1){
    		// Removing the prefix and splitting on ";" leaves one tag:value entry per element,
    		// plus empty trailing pieces that match no tag.
    		resultBuf = strText.replace(DOCOMO_ID ,"").split(";");
    		for(int i=0; i<resultBuf.length; i++){
        		try {
					if(resultBuf[i].split(DOCOMO_NAME).length > 1){
						if (contact == null)contact = new Contact();
						resultBuf[i] = resultBuf[i].replace(DOCOMO_NAME, "");
						String[] name;
						name = resultBuf[i].split(",");
						// "Yamada,Taro" sets family "Yamada" and given "Taro". A name without a
						// comma goes wholly into the given name.
						if (name.length > 1){
							contact.setFamilyName(name[0]);
							contact.setName(name[1]);
						}else{
							contact.setName(resultBuf[i]);
						}
					}else if(resultBuf[i].split(DOCOMO_YOMI).length > 1){
						if (contact == null)contact = new Contact();
						resultBuf[i] = resultBuf[i].replace(DOCOMO_YOMI, "");
						String[] name;
						name = resultBuf[i].split(",");
						if (name.length > 1){
							contact.setPhoneticFamilyName(name[0]);
							contact.setPhoneticName(name[1]);
						}else{
							contact.setPhoneticName(resultBuf[i]);
						}
					}else if(resultBuf[i].split(DOCOMO_TEL).length > 1){
						if (contact == null)contact = new Contact();
						contact.setLPhoneNumber((long)-1, 
												resultBuf[i].replace(DOCOMO_TEL, ""), 
												1, 
												"");
					}else if(resultBuf[i].split(DOCOMO_EMAIL).length > 1){
						if (contact == null)contact = new Contact();
						contact.setLEmailAddress((long)-1, 
												resultBuf[i].replace(DOCOMO_EMAIL, ""), 
												1, 
												"");
					}else if(resultBuf[i].split(DOCOMO_BDAY).length > 1){
						// The regex reformats only a value of exactly eight digits. For example,
						// "19800102" becomes "1980-01-02"; other values are stored as they are.
						if (contact == null)contact = new Contact();
						//yyyyMMddをyyyy-MM-ddにする
						contact.setLEvent((long)-1, 
										resultBuf[i].replace(DOCOMO_BDAY, "").replaceFirst("^(\\d{4})(\\d{2})(\\d{2})$", "$1-$2-$3"), 
										3, 
										"");
					}else if(resultBuf[i].split(DOCOMO_ADR).length > 1){
						if (contact == null)contact = new Contact();
						contact.setLAddress(Long.valueOf(-1), 
											resultBuf[i].replace(DOCOMO_ADR, ""), 
											1, "");
					}
				} catch (Exception e) {
					/*解析中にエラーが出た項目は読み飛ばす*/
				};
    		}
    	}else if(strText.split(AU_ID).length > 1){
    		// The MEMORY: layout has one field per CRLF-separated line.
    		resultBuf = strText.replace(AU_ID ,"").split(N_CODE);
    		for(int i=0; i<resultBuf.length; i++){
        		try {
    				if(resultBuf[i].split(AU_NAME).length > 1){
    					if (contact == null)contact = new Contact();
    					resultBuf[i] = resultBuf[i].replace(AU_NAME, "");
    					// The builders write family and given names joined without a separator, so
    					// the whole name goes into the given name.
    					contact.setName(resultBuf[i]);
    				}else if(resultBuf[i].split(AU_YOMI).length > 1){
    					if (contact == null)contact = new Contact();
    					resultBuf[i] = resultBuf[i].replace(AU_YOMI, "");
    					contact.setPhoneticName(resultBuf[i]);
    				}else if(resultBuf[i].split(AU_TEL).length > 1){
    					if (contact == null)contact = new Contact();
						// The tag is followed by an index digit and a colon. For example,
						// "TEL1:0312345678" becomes "1:0312345678" after the replace, and
						// substring(2) leaves "0312345678". A line too short for this throws and
						// is skipped.
						contact.setLPhoneNumber((long)-1, 
												resultBuf[i].replace(AU_TEL, "").substring(2),
												1,
												"");
					}else if(resultBuf[i].split(AU_EMAIL).length > 1){
						if (contact == null)contact = new Contact();
						contact.setLEmailAddress((long)-1, 
												resultBuf[i].replace(AU_EMAIL, "").substring(2), 
												1, 
												"");
					}else if(resultBuf[i].split(AU_ADD).length > 1){
						if (contact == null)contact = new Contact();
						contact.setLAddress(Long.valueOf(-1), 
											resultBuf[i].replace(AU_ADD, ""), 
											1, "");
					}
				} catch (Exception e) {
					/*解析中にエラーが出た項目は読み飛ばす*/
				};
    		}
    	}
    	return contact;
    }
    /**
     * Builds the MEMORY: layout. The NAME1: and NAME2: lines are written even when empty, email
     * and phone entries are capped at three each, and only the first address is added as ADD:.
     */
    public static String createAuQRCodeString(Contact contact){
    	String strResult = AU_ID + N_CODE;
    	
    	//名前文字列作成
    	String strName = "";
    	if(!Utility.checkSpace(contact.getFamilyName())){
    		strName += contact.getFamilyName();
    	}
    	if(!Utility.checkSpace(contact.getName())){
    		// Family and given names are concatenated with no separator between them.
    		strName += contact.getName();
    	}
    	strName += N_CODE;
    	strResult += AU_NAME + strName;
    	
    	//よみ文字列作成
    	String strYomi = "";
    	if(!Utility.checkSpace(contact.getPhoneticFamilyName())){
    		strYomi += CommonUtility.ZenkakuKatakanaToHankakuKatakana
									.zenkakuKatakanaToHankakuKatakana(
									Utility.zenkakuHiraganaToZenkakuKatakana(contact.getPhoneticFamilyName()));
    	}
    	if(!Utility.checkSpace(contact.getPhoneticName())){
    		strYomi += CommonUtility.ZenkakuKatakanaToHankakuKatakana
									.zenkakuKatakanaToHankakuKatakana(
									Utility.zenkakuHiraganaToZenkakuKatakana(contact.getPhoneticName()));
    	}
    	strYomi += N_CODE;
    	strResult += AU_YOMI + strYomi;
    	
    	//メールアドレス作成
    	if (contact.getLEmailAddress() != null){
        	for(int nCnt=0; nCnt<contact.getLEmailAddress().size(); nCnt++){
        		// Only list positions 0 to 2 are examined. The index written is position+1, so a
        		// blank second entry yields MAIL1 and MAIL3.
        		if (nCnt == 3)break;
        		//テンシャルNULLチェック
        		if (!Utility.checkSpace(contact.getLEmailAddress().get(nCnt).getEmailAddress())){
        			//メールアドレスを設定　最大3つ
        			strResult += AU_EMAIL + String.valueOf(nCnt+1) + ":" + contact.getLEmailAddress().get(nCnt).getEmailAddress() + N_CODE;
        		}
    		}
    	}
    	
    	//電話番号作成
    	if (contact.getLPhoneNumber() != null){
        	for(int nCnt=0; nCnt<contact.getLPhoneNumber().size(); nCnt++){
        		if (nCnt == 3)break;
        		if(!Utility.checkSpace(contact.getLPhoneNumber().get(nCnt).getNumber())){
        			//電話番号を設定 最大3つ
        			strResult += AU_TEL + String.valueOf(nCnt+1) + ":" + contact.getLPhoneNumber().get(nCnt).getNumber() + N_CODE;
        		}
    		}
    	}
    	
    	//住所作成
    	if (contact.getLAddress() != null && contact.getLAddress().size()>0){
    		if (!Utility.checkSpace(contact.getLAddress().get(0).getAddress())){
    			//住所を設定
    			strResult += AU_ADD + contact.getLAddress().get(0).getAddress() + N_CODE;
    		}
    	}
    	
    	return strResult;
    }
    /**
     * Same layout as createAuQRCodeString, with SB tags and no address line.
     */
    public static String createSBQRCodeString(Contact contact){
    	String strResult = SB_ID + N_CODE;
    	
    	//名前文字列作成
    	String strName = "";
    	if(!Utility.checkSpace(contact.getFamilyName())){
    		strName += contact.getFamilyName();
    	}
    	if(!Utility.checkSpace(contact.getName())){
    		strName += contact.getName();
    	}
    	strName += N_CODE;
    	strResult += SB_NAME + strName;
    	
    	//よみ文字列作成
    	String strYomi = "";
    	if(!Utility.checkSpace(contact.getPhoneticFamilyName())){
    		strYomi += CommonUtility.ZenkakuKatakanaToHankakuKatakana
									.zenkakuKatakanaToHankakuKatakana(
									Utility.zenkakuHiraganaToZenkakuKatakana(contact.getPhoneticFamilyName()));
    	}
    	if(!Utility.checkSpace(contact.getPhoneticName())){
    		strYomi += CommonUtility.ZenkakuKatakanaToHankakuKatakana
									.zenkakuKatakanaToHankakuKatakana(
									Utility.zenkakuHiraganaToZenkakuKatakana(contact.getPhoneticName()));
    	}
    	strYomi += N_CODE;
    	strResult += SB_YOMI + strYomi;
    	//メールアドレス作成
    	if (contact.getLEmailAddress() != null){
        	for(int nCnt=0; nCnt<contact.getLEmailAddress().size(); nCnt++){
        		if (nCnt == 3)break;
        		//テンシャルNULLチェック
        		if (!Utility.checkSpace(contact.getLEmailAddress().get(nCnt).getEmailAddress())){
        			//メールアドレスを設定　最大3つ
        			strResult += SB_EMAIL + String.valueOf(nCnt+1) + ":" + contact.getLEmailAddress().get(nCnt).getEmailAddress() + N_CODE;
        		}
    		}
    	}
    	
    	//電話番号作成
    	if (contact.getLPhoneNumber() != null){
        	for(int nCnt=0; nCnt<contact.getLPhoneNumber().size(); nCnt++){
        		// Stops after three list positions, as in the AU builder. Blank entries still
        		// consume a position.
        		if (nCnt == 3)break;
        		if(!Utility.checkSpace(contact.getLPhoneNumber().get(nCnt).getNumber())){
        			//電話番号を設定 最大3つ
        			strResult += SB_TEL + String.valueOf(nCnt+1) + ":" + contact.getLPhoneNumber().get(nCnt).getNumber() + N_CODE;
        		}
    		}
    	}
    	
    	return strResult;
    }
    
    //QRコード作成
	public static Bitmap createQRCodeByZxing(String strData, int nSize) {
		// Encodes strData as a square QR code of nSize by nSize pixels and copies each matrix cell
		// to a black or white pixel.
		QRCodeWriter qrcodeWriter = new QRCodeWriter();

		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		// Shift_JIS is set so that the kana and kanji in the contact text can be encoded. Level L
		// gives the lowest error correction and the most data capacity.
		hints.put(EncodeHintType.CHARACTER_SET, "Shift_JIS");
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);

		BitMatrix bitmatrix = null;
		// If encoding throws, bitmatrix stays null. The drawing loop then throws inside its own
		// try, and the method returns the plain white bitmap.
		try {
			bitmatrix = qrcodeWriter.encode(strData, BarcodeFormat.QR_CODE, nSize, nSize, hints);
		} catch (WriterException e) {
			e.printStackTrace();
		}

		Bitmap bitmap = Bitmap.createBitmap(nSize, nSize, Bitmap.Config.ARGB_8888);
		// The whole bitmap is painted white first, so any pixel outside the matrix stays white.
		bitmap.eraseColor(Color.argb(255, 255, 255, 255));
		try {
			for (int x = 0; x < bitmatrix.getWidth(); x++) {
				for (int y = 0; y < bitmatrix.getHeight(); y++) {
					if (bitmatrix.get(x, y) == true){
						bitmap.setPixel(x, y, Color.argb(255, 0, 0, 0));
					}else{
						bitmap.setPixel(x, y, Color.argb(255, 255, 255, 255));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

        return bitmap;
	}
}
