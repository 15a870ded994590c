/*
 * Defines the app's local SQLite schema: twenty-eight tables, each built from a string constant of
 * CREATE TABLE IF NOT EXISTS SQL in which every column is declared text. Android's
 * SQLiteOpenHelper drives the class. onCreate runs the twenty-eight statements when the database
 * file is first created. onUpgrade runs when the stored version is lower than DATABASE_VERSION: it
 * drops the same twenty-eight tables and then calls onCreate, so an upgrade discards all local
 * rows. No statement declares a primary or foreign key, and only four tables carry a unique
 * column.
 */
package com.torderex.mobile.happyvalley.sh.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The table definitions are private to this class, but the entity classes in this package name
 * their tables by the same strings, such as FacilityInfoTB, so renaming a table means changing
 * both places.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Name of the database file the helper opens; changing it makes the helper start a fresh,
	 * empty database under the new name and leave the old file untouched.
	 */
	public static final String DATABASE_NAME = "travel.db";
	/**
	 * Compared with the version stored in the file; raising it, for example from 1 to 2, makes
	 * existing installs run onUpgrade and lose every stored row, while fresh installs only run
	 * onCreate.
	 */
	public static final int DATABASE_VERSION = 1;


	/**
	 * scenicId is declared unique, so a second row with the same scenicId violates the constraint,
	 * while rows whose scenicId is null are not blocked because SQLite treats nulls as distinct.
	 */
	private static final String Scenic_DATABASE_CREATE = "create table if not exists ScenicInfoTB (" +
			"scenicId text unique," +
			"scenicName text ," +
			"scenicPinyin text," +
			"introduction text," +
			"description text ," +
			"lastModifyTime text ," +
			"startTime text," +
			"endTime text," +
			"weekendStartTime text," +
			"weekendEndTime text," +
			"lastVersion text," +
			"belongCityId text," +
			"belongCityName text," +
			"iconPath text," +
			"downloadScenicPath text," +
			"packagePath text," +
			"facilityLs text," +
			"scenicSite text," +
			"scenicPrice text," +
			"scenicHeadPath text," +
			"activityDescribe text," +
			"currentVersion text," +
			"themeLs text);";

	/**
	 * Theme rows point to their scenic row only through the scenicId text value; themeId is the
	 * unique column.
	 */
	private static final String Theme_DATABASE_CREATE = "create table if not exists ThemeInfoTB (" +
			"themeId text unique," +
			"scenicId text ," +
			"themeName text," +
			"themeIntroduction text);";
	/**
	 * Read and written through FacilityInfo, whose public fields carry the same twenty-nine column
	 * names; facilityId is unique, and coordinates and map positions are stored as text.
	 */
	private static final String Facility_DATABASE_CREATE = "create table if not exists FacilityInfoTB (" +
			"facilityId text unique," +
			"scenicId text ," +
			"themeId text," +
			"facilityName text ," +
			"playDate text," +
			"facIntroduction text ," +
			"facDescription text," +
			"facilityType text," +
			"notice text," +
			"longitude text, "+
			"averageSource text,"+
			"latitude text," +
			"canAppraise text," +
			"canSignin text," +
			"canQueue text," +
			"mapX text," +
			"mapY text," +
			"faclastModifyTime text," +
			"openDate text," +
			"facstartTime text," +
			"facendTime text," +
			"facweekendStartTime text," +
			"facweekendEndTime text," +
			"queueDate text," +
			"facattachmentLs text,"+
			"height text,"+
			"width text,"+
			"isBasic text,"+
			"showLevel text);";

	/**
	 * Attachment rows name their owner through the objectType and objectId pair; attId is unique.
	 */
	private static final String Att_DATABASE_CREATE = "create table if not exists AttInfoTB (" +
			"attId text unique," +
			"objectType text ," +
			"objectId text," +
			"absPath text," +
			"attachmentType text," +
			"attlastModifyTime text);";

	/**
	 * From here on no table declares a unique column, so repeated inserts of the same id produce
	 * separate rows unless the inserting code prevents it.
	 */
	private static final String FacilityType_DATABASE_CREATE = "create table if not exists FacilityTypeInfoTB (" +
			"facilityTypeId text," +
			"facilityTypeName text);";
	private static final String USER_INFO_DATABASE_CREATE = "create table if not exists UserInfoTB(" +
	  "userId text," +
	  "userName text," +
	  "tokenKey text," +
	  "nickName text," +
	  "mobilePhone text," +
	  "gender text," +
	  "belongCity text," +
	  "userImagePath text," +
	  "lastTime text," +
		"shareLastTime text,"+
			"birthday text,"+
			"userMood text,"+
	  "belongCityName text)";
	private static final String Message_INFO_DATABASE_CREATE = "create table if not exists MessageInfoTB(" +
			"messageId text," +
			"receivedUserId text," +
			"senderUserId text," +
			"senderUserName text, " +
			"message text," +
			"createTime text," +
			"status text," +
			"messageType text);";
	
	
	private static final String Line_DATABASE_CREATE = "create table if not exists LineInfoTB(" +
			"lineId text," +
			"imgFilePath text," +
			"lineName text," +
			"scenicId text," +
			"description text," +
			"lastModifyTime text, "+
			"userId text,"+
			"recommend text);";
	
	/**
	 * Matches the five LineDetailInfo fields; sortIndex is text, so an ORDER BY on it compares as
	 * text, putting '10' before '2' unless the query casts it.
	 */
	private static final String LineDetail_DATABASE_CREATE = "create table if not exists LineDetailInfoTB(" +
			"dtlId text," +
			"lineId text," +
			"facilityId text," +
			"sortIndex text," +
			"facilityName text);";

	private static final String Push_DATABASE_CREATE = "create table if not exists PushInfoTB(" +
			"pushId text," +
			"pushTitle text," +
			"pushContent text," +
			"scenicId text," +
			"pushAddMap text," +
			"createTime text," +
			"isRead text);";

	/**
	 * Backs ShareTokenInfo; the table itself does not enforce uniqueness of shareType.
	 */
	private static final String ShareToken_DATABASE_CREATE = "create table if not exists ShareTokenInfoTB(" +
			"shareType text," +
			"tokenCode text);";

	private static final String Voice_DATABASE_CREATE = "create table if not exists VoiceOnInfoTB(" +
			"voiceId text," +
			"isOn text);";
	//朋友圈内容表
	private static final String FriendCircle_DATABASE_CREATE = "create table if not exists FriendCircleInfoTB(" +
			"shareId text," +
			"userId text," +
			"nickName text," +
			"content text," +
			"createTime text," +
			"visitCount text," +
			"greatCount text," +
			"filePath text," +
			"alreadyGreat text,"+
			"callUserLs text," +
			"currentUserPath text," +
			"locationName text," +
			"locationX text," +
			"LocationY text);";
	//朋友圈@人表
	private  static final String CallUser_DATABASE_CREATE = "create table if not exists CallUserInfoTB(" +
			"callId text," +
			"shareId text," +
			"userId text," +
			"nickName text);";
	//朋友圈回复表
	private  static final String FriendReply_DATABASE_CREATE = "create table if not exists FriendReplyTB(" +
			"replyId text," +
			"replyTypeId text," +
			"shareId text," +
			"userId text," +
			"content text," +
			"nickName text," +
			"toUserNickName text," +
			"replyTime text);";
	//朋友圈赞表
	private  static final String ShareZan_DATABASE_CREATE = "create table if not exists ShareZanTB(" +
			"shareId text," +
			"userId text," +
			"zanType text" +
			");";
	//聊天记录表
	private static final String CHAT_INFO_DATABASE_CREATE = "create table if not exists ChatInfoTB(" +
			"chatId text," +
			"content text," +
			"senderId text," +
			"read text," +
			"receiverId text," +
			"senderName text," +
			"receiverName text," +
			"attachmentPath text," +
			"attachmentType text," +
			"locationX text," +
			"locationY text," +
			"roomId text," +
			"createTime text," +
			"userHeadPath text," +
			"chatQueId text" +
			");";
	//聊天消息表（链表）
	private static final String CHAT_LIST_DATABASE_CREATE = "create table if not exists ChatListInfoTB(" +
			"chatListId text," +
			"objectId text," +
			"objectType text," +
			"objectName text," +
			"isread text," +
			"lastMessage text," +
			"lastUpdateTime text," +
			"photoPath1 text," +
			"photoPath2 text," +
			"photoPath3 text," +
			"photoPath4 text" +
			");";
	private static final String CHAT_ROOM_DATABASE_CREATE = "create table if not exists ChatRoomInfoTB(" +
			"roomId text," +
			"roomName text" +
			");";
	//推荐
	private static final String Adv_DATABASE_CREATE = "create table if not exists AdvInfoTB(" +
			"advId text," +
			"advName text," +
			"urlPath text," +
			"actionType text," +
			"actionObj text," +
			"advFilePath text" +
			");";

	private static final String FRIEND_APPLY_RECORD_DATABASE_CREATE = "create table if not exists FriendReCordInfoTB(" +
			"requestId text," +
			"createTime text," +
			"originId text," +
			"content text," +
			"requestIsRead text," +
			"requestUserId text," +
			"requestNickName text," +
			"requestFilePath text," +
			"originName text" +
			");";
	private static final String GoodFriend_DATABASE_CREATE = "create table if not exists GoodFriendInfoTB(" +
			"userId text," +
			"adsPath text," +
			"belongCity text," +
			"birthday text," +
			"gender text," +
			"nickName text," +
			"noteName text," +
			"pinYin text," +
			"origin text," +
			"sign text," +
			"userMood text" +
			");";
	/**
	 * Backs FriChatInfo, whose two fields match these two columns.
	 */
	private static final String Fir_DATABASE_CREATE = "create table if not exists FriChatInfoTB(" +
			"frichatId text," +
			"ischeck text);";
	private static final String Activate_DATABASE_CREATE = "create table if not exists ActivateInfoTB(" +
	"activateId text," +
			"livingwage text);";
	private static final String Scan_DATABASE_CREATE = "create table if not exists ScanInfoTB(" +
	"time text,"+
			"mark text,"+
			"path text,"+
			"type text,"+
			"content text);";
	private static final String ScenicActivity_DATABASE_CREATE = "create table if not exists ScenicActivityTB(" +
			"scenicActivityId text," +
			"scenicId text," +
			"beginDate text," +
			"endDate text," +
			"filePath text," +
			"activityDescribe text" +
			");";
	private static final String ScenicBulletin_DATABASE_CREATE = "create table if not exists ScenicBulletinTB(" +
			"bulletinId text," +
			"content text," +
			"title text" +
			");";
	private static final String ShareInfo_DATABASE_CREATE = "create table if not exists ShareInfoTB(" +
			"shareType text," +
			"shareId text," +
			"type text," +
			"lastTime text," +
			"Content text," +
			"locationName text," +
			"userName text," +
			"userHead text," +
			"userId text," +
			"createTime text," +
			"shareFilePath text" +
			");";
	/**
	 * Only records the file name and version; SQLiteOpenHelper opens the file and calls onCreate
	 * or onUpgrade on the first getReadableDatabase or getWritableDatabase call. The null argument
	 * selects the default cursor factory.
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	/**
	 * Ignores oldVersion and newVersion: every upgrade path drops all tables and rebuilds the
	 * current schema, so both cached and user rows are lost.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each table created in onCreate must also be dropped here; a table left out would keep
		// its old columns, because its CREATE TABLE IF NOT EXISTS would then do nothing.
		db.execSQL("DROP TABLE IF EXISTS FriChatInfoTB");
		db.execSQL("DROP TABLE IF EXISTS ScenicInfoTB");
		db.execSQL("DROP TABLE IF EXISTS ThemeInfoTB");
		db.execSQL("DROP TABLE IF EXISTS FacilityInfoTB");
		db.execSQL("DROP TABLE IF EXISTS AttInfoTB");
		db.execSQL("DROP TABLE IF EXISTS FacilityTypeInfoTB");
		db.execSQL("DROP TABLE IF EXISTS UserInfoTB");
		db.execSQL("DROP TABLE IF EXISTS MessageInfoTB");
		db.execSQL("DROP TABLE IF EXISTS LineInfoTB");
		db.execSQL("DROP TABLE IF EXISTS LineDetailInfoTB");
		db.execSQL("DROP TABLE IF EXISTS PushInfoTB");
		db.execSQL("DROP TABLE IF EXISTS ShareTokenInfoTB");
		db.execSQL("DROP TABLE IF EXISTS VoiceOnInfoTB");
		db.execSQL("DROP TABLE IF EXISTS GoodFriendInfoTB");
		db.execSQL("DROP TABLE IF EXISTS FriendReCordInfoTB");
		db.execSQL("DROP TABLE IF EXISTS FriendCircleInfoTB");
		db.execSQL("DROP TABLE IF EXISTS CallUserInfoTB");
		db.execSQL("DROP TABLE IF EXISTS FriendReplyTB");
		db.execSQL("DROP TABLE IF EXISTS ChatRoomInfoTB");
		db.execSQL("DROP TABLE IF EXISTS ShareZanTB");
		db.execSQL("DROP TABLE IF EXISTS ChatInfoTB");
		db.execSQL("DROP TABLE IF EXISTS ChatListInfoTB");
		db.execSQL("DROP TABLE IF EXISTS AdvInfoTB");
		db.execSQL("DROP TABLE IF EXISTS ActivateInfoTB");
		db.execSQL("DROP TABLE IF EXISTS ScanInfoTB");
		db.execSQL("DROP TABLE IF EXISTS ScenicActivityTB");
		db.execSQL("DROP TABLE IF EXISTS ScenicBulletinTB");
		db.execSQL("DROP TABLE IF EXISTS ShareInfoTB");
		// Rebuilds all tables after the drops, leaving the same schema a fresh install gets.
		onCreate(db);
	}

	/**
	 * Called only when the database file does not exist yet; a table added later reaches existing
	 * installs only through a version bump and onUpgrade.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		// No statement references another table, so the order of these calls does not matter. A
		// failing statement throws SQLException and skips the rest, and SQLiteOpenHelper's
		// surrounding transaction then rolls the creation back.
		db.execSQL(Scenic_DATABASE_CREATE);
		db.execSQL(Theme_DATABASE_CREATE);
		db.execSQL(Facility_DATABASE_CREATE);
		db.execSQL(Att_DATABASE_CREATE);
		db.execSQL(FacilityType_DATABASE_CREATE);
		db.execSQL(USER_INFO_DATABASE_CREATE);
		db.execSQL(Message_INFO_DATABASE_CREATE);
		db.execSQL(Line_DATABASE_CREATE);
		db.execSQL(LineDetail_DATABASE_CREATE);
		db.execSQL(Push_DATABASE_CREATE);
		db.execSQL(ShareToken_DATABASE_CREATE);
		db.execSQL(Voice_DATABASE_CREATE);
		db.execSQL(Fir_DATABASE_CREATE);
		db.execSQL(GoodFriend_DATABASE_CREATE);
		db.execSQL(FRIEND_APPLY_RECORD_DATABASE_CREATE);
		db.execSQL(FriendCircle_DATABASE_CREATE);
		db.execSQL(CallUser_DATABASE_CREATE);
		db.execSQL(FriendReply_DATABASE_CREATE);
		db.execSQL(CHAT_ROOM_DATABASE_CREATE);
		db.execSQL(ShareZan_DATABASE_CREATE);
		db.execSQL(CHAT_INFO_DATABASE_CREATE);
		db.execSQL(CHAT_LIST_DATABASE_CREATE);
		db.execSQL(Adv_DATABASE_CREATE);
		db.execSQL(Activate_DATABASE_CREATE);
		db.execSQL(Scan_DATABASE_CREATE);
		db.execSQL(ScenicActivity_DATABASE_CREATE);
    db.execSQL(ScenicBulletin_DATABASE_CREATE);
		db.execSQL(ShareInfo_DATABASE_CREATE);
	}
	/**
	 * Synchronized override that only delegates to SQLiteOpenHelper.close, which closes the
	 * database object the helper has open.
	 */
	@Override
	public synchronized void close() {
		super.close();
	}
}
