package com.ralnoTia.pro;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melnedor.Activity.EditGroupFolderActivity;
import com.melnedor.Util.Contact.GroupUtility;
import com.melnedor.Util.Utility;
import com.melnedor.common.data.Group;
import com.ralnoTia.GroupManager.GroupManager;
import com.ralnoTia.GroupManager.GroupMember;

import java.util.ArrayList;
import java.util.List;

public class editGroupManager extends EditGroupFolderActivity{

	//AdMod
	@Override
	protected void checkAd(){
		LinearLayout llAd = (LinearLayout) findViewById(R.id.llAdView);
		llAd.setVisibility(View.GONE);
	}
	
	@Override
	protected void orderCheck(){
		ContentResolver cr = getContentResolver();

		//現在の最大順位を取得する
		Cursor cc = cr.query(GroupManager.CONTENT_URI,
				new String[]{
						"gm_order"
				}, null, null,
				"gm_order");
		
		//最高order+1を参照する
		if(cc != null && cc.getCount() > 0){
			cc.moveToLast();
			orderCount = cc.getInt(0) + 1;
		}
		else{
			orderCount = 1;
		}
		
		if(cc != null){
			cc.close();
		}
	}
	
	@Override
	protected void createGroupManager(){
		try{
			//テキストの取得
			EditText et = (EditText)findViewById(R.id.etGroupManagerName);
			SpannableStringBuilder sb = (SpannableStringBuilder) et.getText();
			String sTmp = sb.toString();

			//入力チェック
			if(sTmp == null || sTmp.length() < 1 || Utility.checkSpace(sTmp)){
				Utility.showDialog(this, getString(R.string.errorNewGroup));
				return;
			}
			
			ContentResolver cr = getContentResolver();
			ContentValues val = new ContentValues();
			val.put("name", sTmp);
			val.put("gm_order", orderCount);
			
			//GroupManagerに登録
			Uri ins = cr.insert(GroupManager.CONTENT_URI, val);
			
			Long managerId = Long.valueOf(ins.getLastPathSegment());
			val.clear();
			
			//GroupMemberに登録
			LinearLayout ll = (LinearLayout) findViewById(R.id.llGroupManagerList);
			groupView gv;
			for(int cnt = 0; cnt < ll.getChildCount(); cnt++){
				gv = (groupView)ll.getChildAt(cnt);
				
				if(gv.cb.isChecked()){
					val.put("gm_id", managerId);
					val.put("group_id", gv.group.getId());
					val.put("name", gv.group.getName());
					val.put("g_order", gv.group.getOrder());

					cr.insert(GroupMember.CONTENT_URI, val);
					val.clear();
				}
			}

			Utility.showDialog(this, getString(R.string.success));
			
			finish();
		}
		catch(Exception e){
			
		}
	}
	
	@Override
	protected void edit(){
		//テキストの取得
		EditText et = (EditText)findViewById(R.id.etGroupManagerName);
		SpannableStringBuilder sb = (SpannableStringBuilder) et.getText();
		String sTmp = sb.toString();

		//入力チェック
		if(sTmp == null || sTmp.length() < 1 || Utility.checkSpace(sTmp)){
			Utility.showDialog(this, getString(R.string.errorNewGroup));
			return;
		}
		
		ContentResolver cr = getContentResolver();
		ContentValues val = new ContentValues();
		val.put("name", sTmp);
		
		//GroupManagerに更新
		cr.update(GroupManager.CONTENT_URI.buildUpon()
				.appendPath(Long.toString(gmId)).build(), val, null, null);

		//GroupMemberを削除
		deleteAllGroupMember();
		
		//GroupMemberに登録
		val.clear();
		LinearLayout ll = (LinearLayout) findViewById(R.id.llGroupManagerList);
		groupView gv;
		for(int cnt = 0; cnt < ll.getChildCount(); cnt++){
			gv = (groupView)ll.getChildAt(cnt);
			
			if(gv.cb.isChecked()){
				val.put("gm_id", gmId);
				val.put("group_id", gv.group.getId());
				val.put("name", gv.group.getName());
				val.put("g_order", gv.group.getOrder());

				cr.insert(GroupMember.CONTENT_URI, val);
				val.clear();
			}
		}

		Utility.showDialog(this, getString(R.string.success));
		
		finish();
	}
	
	@Override
	protected void deleteGroupManager(){
		try{
		    ContentResolver cr = getContentResolver();
		    
		    //GroupManagerから削除
		    cr.delete(GroupManager.CONTENT_URI.buildUpon()
                      .appendPath(Long.toString(gmId)).build(), null, null);
		    
		    //GroupMemberから削除
		    deleteAllGroupMember();
		    
			Utility.showDialog(this, getString(R.string.success));

			finish();
		}
		catch(Exception e){
			
		}
	}
	
	@Override
	protected void deleteAllGroupMember(){
		Cursor cc = null;
		try{
		    ContentResolver cr = getContentResolver();
		    cc = cr.query(GroupMember.CONTENT_URI,
		    		new String[]{
		    			"_id"
    				}, "gm_id" + " = " + gmId, null, null);
		    
		    while(cc.moveToNext()){
		    	cr.delete(GroupMember.CONTENT_URI.buildUpon()
                        .appendPath(Long.toString(cc.getLong(cc.getColumnIndex("_id")))).build(), null, null);
		    }
		}
		catch(Exception e){
			
		}
		finally{
			if(cc != null){
				cc.close();
			}
		}
	}
	
	@Override
	protected List<Group> getGroups(){
		List<Group> results = null;

		try{
			ContentResolver cr = getContentResolver();

			Cursor cc = cr.query(GroupMember.CONTENT_URI,
							new String[]{
								"group_id",
								"name"
							}, null, null, null);
			
			int gmCount = cc.getCount();
			long[] gmIdList = new long[gmCount];
			
			int cnt = 0;
			while (cc.moveToNext()) {
				gmIdList[cnt] = cc.getLong(cc.getColumnIndex("group_id"));
				cnt++;
			}
			cc.close();

			int gmCountThis = 0;
			long[] gmIdListThis = null;
			if(gmId != -1){
				cc = cr.query(GroupMember.CONTENT_URI,
						new String[]{
								"group_id",
								"name"
				}, "gm_id" + "=" + gmId, null, null);
	
				gmCountThis = cc.getCount();
				gmIdListThis = new long[gmCountThis];
				
				cnt = 0;
				while (cc.moveToNext()) {
					gmIdListThis[cnt] = cc.getLong(cc.getColumnIndex("group_id"));
					cnt++;
				}
				cc.close();
			}
			
			List<Group> groups = GroupUtility.getGroups(this, null, MyContactId, StarredId);
			
			if(groups != null){
				for(int cnt1 = 0; cnt1 < groups.size(); cnt1++){
					long gId = groups.get(cnt1).getId();
					if(results == null){
						results = new ArrayList<Group>();
					}
					
					boolean flag = true;
					boolean check = false;
					for(cnt = 0; cnt < gmCount; cnt++){
						if(gId == gmIdList[cnt]){
							flag = false;
						}
					}
					
					
					if(gmId != -1){
						for(cnt = 0; cnt < gmCountThis; cnt++){
							if(gId == gmIdListThis[cnt]){
								flag = true;
								check = true;
							}
						}
					}
					
					if(flag){
						groups.get(cnt1).setChecked(check);
						results.add(groups.get(cnt1));
					}
				}
			}
		}
		catch(Exception e){
			
		}
		
		return results;
	}
	//AdMod
	@Override
	protected void removeAd(){}
}
