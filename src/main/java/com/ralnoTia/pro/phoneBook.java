package com.ralnoTia.pro;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.LinearLayout;

import com.melnedor.Setting.SettingGroup;
import com.melnedor.TopPage.TopPagePagerActivity;
import com.melnedor.Util.Contact.GroupUtility;
import com.melnedor.Util.Utility;
import com.melnedor.common.data.Group;
import com.melnedor.common.data.GroupChild;
import com.melnedor.database.GroupInfo;
import com.melnedor.database.GroupInfoUtility;
import com.ralnoTia.GroupManager.GroupManager;
import com.ralnoTia.GroupManager.GroupMember;

import java.util.ArrayList;
import java.util.List;

public class phoneBook extends TopPagePagerActivity{
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	
	@Override
	protected void checkLicense(){
	}
	
	@Override
	protected void licenseDialog(LinearLayout llReg){
	}
	
	//AdMod
	@Override
	public void checkAd(){
		LinearLayout llAd = (LinearLayout) findViewById(R.id.llAdView);
		llAd.setVisibility(View.GONE);
	}
	
	//AdMod
	@Override
	protected void auCheckAd(){}
	
	@Override
	public void editGroup(String name){
		try{
			ContentResolver cr = getContentResolver();

			ContentValues val = new ContentValues();
			Cursor cc = cr.query(GroupMember.CONTENT_URI,
					new String[]{
							"_id"
			}, "group_id" + " = " + checkGroup.getId(), null, null);
	
			if(cc != null){
				if (cc.moveToNext()){
					
					val.put("name", name);
					
					cr.update(GroupMember.CONTENT_URI.buildUpon()
							.appendPath(Long.toString(cc.getLong(cc.getColumnIndex("_id")))).build(),
							val, null, null);
				}
				cc.close();
			}
			
			setGroupList(true);
			
			Utility.showDialog(this, getString(R.string.success));
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	//Group管理対応
	@Override
	public List<Group> getGroups(){
		List<Group> result = null;
		try{
			int cnt = 0;
			result = new ArrayList<Group>();

			ContentResolver cr = getContentResolver();
			int none = SettingGroup.getNoneGroupPoint(this);
			
			//未分類の表示判別
			if(none == 1){
				result.add(new Group(Long.valueOf(-2), getString(R.string.noneGroup), 3));
			}
			
			List<Long> childId = new ArrayList<Long>();
			//GroupManager参照
			try{
				Cursor gmCur = cr.query(GroupManager.CONTENT_URI,
						new String[]{
							"_id",
							"name"
						}, null, null, "gm_order" + " ASC ");
				
				if(gmCur != null){
					while (gmCur.moveToNext()) {
						Long id = gmCur.getLong(gmCur.getColumnIndex("_id"));
						String name = gmCur.getString(gmCur.getColumnIndex("name"));

						Group g = new Group(id, name, 1);
						
						Cursor gmeCur = cr.query(GroupMember.CONTENT_URI,
								new String[]{
									"_id",
									"group_id",
									"name"
								}, "gm_id" + "=" + id, null, "g_order" + " ASC ");
						
						if(gmeCur != null){
							while (gmeCur.moveToNext()) {
								Long gmeId = gmeCur.getLong(gmeCur.getColumnIndex("_id"));
								Long gmeGId = gmeCur.getLong(gmeCur.getColumnIndex("group_id"));
								String gmeName = gmeCur.getString(gmeCur.getColumnIndex("name"));
								
								GroupChild gc = new GroupChild(gmeId, gmeGId, gmeName);
								
								if(SettingGroup.getGroupAccount(this)){
									if(gmeGId != 0){
										Group gChild = GroupUtility.getGroup(this, gmeGId);
										if(gChild != null){
											gc.setAccountName(gChild.getAccountName());
											gc.setAccountType(gChild.getAccountType());
										}
									}
								}

								g.addChild(gc);
								childId.add(gmeGId);
								cnt++;
							}
							gmeCur.close();
						}
						
						result.add(g);
					}
					gmCur.close();
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
			
			List<Group> group = GroupUtility.getGroups(this, null, MyContactId, StarredId);
			
			if(group != null){
				for(int cnt1 = 0; cnt1 < group.size(); cnt1++){
					boolean flag = true;
					for(int cnt2 = 0; cnt2 < childId.size(); cnt2++){
						if(childId.get(cnt2) == group.get(cnt1).getId()){
							flag = false;
						}
					}
					
					if(flag){
						result.add(group.get(cnt1));
						cnt++;
					}
				}
				
				//未分類を正しく設定させる
				if(cnt != group.size()
						&& (SettingGroup.getNoneGroupPoint(this) == 1 && result.size() == 1
								|| SettingGroup.getNoneGroupPoint(this) == 2 && result.size() == 0)){
					result = new ArrayList<Group>();
					
					//追加しなおす
					if(SettingGroup.getNoneGroupPoint(this) == 1){
						result.add(new Group(Long.valueOf(-2), getString(R.string.noneGroup), 3));
					}
					
					result.addAll(group);
				}
			}
			
			if(SettingGroup.getNoneGroupPoint(this) == 2){
				result.add(new Group(Long.valueOf(-2), getString(R.string.noneGroup), 3));
			}
		}
		catch(Exception e){
			e.printStackTrace();
			result = null;
		}
		
		return result;
	}
	
	@Override
	public void realDelete(){
		try{
			GroupUtility.deleteGroup(this, checkGroup);
			
			//Groupからも抜ける
			ContentResolver resolver = getContentResolver();
			Cursor gmCur = resolver.query(GroupMember.CONTENT_URI,
				new String[]{
					"_id"
				}, "group_id" + " = " + checkGroup.getId(), null, null);
			
			if(gmCur.moveToNext()){
				resolver.delete(GroupMember.CONTENT_URI.buildUpon()
	                  .appendPath(Long.toString(gmCur.getLong(gmCur.getColumnIndex("_id")))).build(), null, null);
			}
			gmCur.close();

			//Info情報も抜ける
			SQLiteDatabase db = openOrCreateDatabase("phoneBook", MODE_PRIVATE, null);
			//グループInfoを参照
			GroupInfo g = GroupInfoUtility.getGroupInfo(db, checkGroup.getId());
			
			//グループInfoがあれば削除する
			if(g != null){
				GroupInfoUtility.delete(db, g.getId());
			}
			
			db.close();

			Utility.showDialog(this, getString(R.string.success));
			
			setGroupList(true);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	//AdMod
	@Override
	protected void removeAd(){}
}
