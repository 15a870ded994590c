/*
 * Robolectric tests cover the app's BaseDaoImpl and the foundation framework's DAO. They check
 * saving, saveOrUpdate replacing the row with the same primary key, where-queries and counts, raw
 * cursors, deletes, and entities whose fields are private or whose column case differs from the
 * accessor. A where with no match gives null rather than an empty list. The last tests check that
 * an upgrade leaves the database usable: the app helper's onUpgrade runs inside the caller's
 * transaction, and the foundation DAO upgrades on its first call.
 */
package com.torderex.mobile.happyvalley.sh.framework.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.torderex.mobile.foundation.dao.session.DatabaseMap;
import com.torderex.mobile.foundation.dao.trans.TransManagerFactory;
import com.torderex.mobile.happyvalley.sh.dao.ChatInfo;
import com.torderex.mobile.happyvalley.sh.dao.ChatListInfo;
import com.torderex.mobile.happyvalley.sh.dao.DatabaseHelper;
import com.torderex.mobile.happyvalley.sh.dao.FriendCircleInfo;

@RunWith(RobolectricTestRunner.class)
public class BaseDaoImplTest {

	/**
	 * A DAO on the Robolectric application's database, made anew for each test instance.
	 */
	private final BaseDao dao = new BaseDaoImpl(RuntimeEnvironment.getApplication());

	private static ChatListInfo chatList(String id, String message) {
		ChatListInfo info = new ChatListInfo();
		info.setChatListId(id);
		// The type is the id's first character: 1_7 gets type 1 and 2_3 gets type 2, which the
		// where-queries below select on.
		info.setObjectType(id.substring(0, 1));
		info.setLastMessage(message);
		return info;
	}

	@Test
	public void savesUpdatesByKeyQueriesAndDeletes() {
		dao.save(chatList("1_7", "hello"));
		dao.save(chatList("2_3", "room"));
		// Same key as the first row, so it replaces that row: load then gives again and the count
		// stays 2.
		dao.saveOrUpdate(chatList("1_7", "again"));

		assertEquals("again", ((ChatListInfo) dao.load(ChatListInfo.class, "1_7")).lastMessage);
		List rows = dao.queryEnittyByWhere(ChatListInfo.class, "objectType=?", new String[] { "1" });
		assertEquals(1, rows.size());
		// A null where and null arguments count every row.
		assertEquals(2, dao.countEntityByWhere(ChatListInfo.class, null, null));
		Cursor cursor = dao.queryCursorEnittyByWhere(ChatListInfo.class, "objectType=?", new String[] { "2" }, null);
		assertTrue(cursor.moveToFirst());
		assertEquals("room", cursor.getString(cursor.getColumnIndex("lastMessage")));
		// The caller closes the cursor.
		cursor.close();

		dao.delete(ChatListInfo.class, "1_7");
		assertNull(dao.load(ChatListInfo.class, "1_7"));
		// A where with no matching rows gives null, not an empty list.
		assertNull(dao.queryEnittyByWhere(ChatListInfo.class, "objectType=?", new String[] { "1" }));
	}

	@Test
	public void keepsOneRowPerIdAndTypeKey() {
		ChatInfo chat = new ChatInfo();
		chat.setChatId("");
		chat.setCreateTime("1700000000000");
		chat.setContent("hi");
		chat.setRead("f");
		// The same object is saved twice with only read changed; the second call must update the
		// row, leaving one row whose read is t.
		dao.saveOrUpdate(chat);
		chat.setRead("t");
		dao.saveOrUpdate(chat);

		List rows = dao.queryEntityLs(ChatInfo.class);
		assertEquals(1, rows.size());
		assertEquals("t", ((ChatInfo) rows.get(0)).read);
	}

	@Test
	public void readsColumnsWhoseCaseDiffersFromTheAccessor() {
		FriendCircleInfo post = new FriendCircleInfo();
		post.setShareId("5");
		post.setLocationY("31.1");
		dao.save(post);

		// The field is LocationY while the setter is setLocationY; the loaded value shows the DAO
		// matched the column despite the case.
		assertEquals("31.1", ((FriendCircleInfo) dao.load(FriendCircleInfo.class, "5")).LocationY);
	}

	/** A row of ChatListInfoTB whose columns are private fields. */
	public static class PrivateChatList extends BaseEntity {
		private String chatListId;
		private String lastMessage;

		@Override
		protected void init() {
			// Maps the same table as ChatListInfo, so a row saved through this class loads as a
			// ChatListInfo too; its private fields must still be written and read.
			this.databaseName = "ChatListInfoTB";
			this.primaryKey = "chatListId";
		}
	}

	@Test
	public void savesAndLoadsAnEntityWhoseFieldsArePrivate() {
		PrivateChatList row = new PrivateChatList();
		row.chatListId = "1_9";
		row.lastMessage = "private";
		dao.save(row);

		assertEquals("private", ((ChatListInfo) dao.load(ChatListInfo.class, "1_9")).lastMessage);
		assertEquals("private", ((PrivateChatList) dao.load(PrivateChatList.class, "1_9")).lastMessage);
	}

	@Test
	public void upgradeLeavesTheDatabaseOpenForTheHelperToFinishIt() {
		DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction(); // as SQLiteOpenHelper runs onUpgrade, then ends the transaction on the same database
		// onUpgrade must leave db open and its transaction unfinished, since the two calls below
		// would throw on a closed database.
		helper.onUpgrade(db, 1, 2);
		db.setTransactionSuccessful();
		db.endTransaction();
		helper.close();
	}

	/** The foundation framework's schema: one table of notes. */
	private static class NotesMap extends DatabaseMap {
		NotesMap(int version) {
			// Database file notes.db at the given version.
			super("notes.db", version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The if not exists clause lets onCreate run again without failing on the existing
			// table.
			db.execSQL("create table if not exists NoteTB (id text primary key, text text)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db) {
		}
	}

	/**
	 * An entity of the foundation framework's own BaseEntity, with a public key field and a
	 * private text field.
	 */
	public static class Note extends com.torderex.mobile.foundation.dao.BaseEntity {
		public String id;
		private String text;

		@Override
		protected void init() {
			this.databaseName = "NoteTB";
			this.primaryKey = "id";
		}
	}

	private static Note note(String id, String text) {
		Note note = new Note();
		note.id = id;
		note.text = text;
		return note;
	}

	@Test
	@Config(application = com.torderex.mobile.foundation.context.ApplicationContext.class)
	public void foundationDaoUpgradesServesCallAfterCallAndReturnsAReadableCursor() throws Exception {
		com.torderex.mobile.foundation.context.ApplicationContext app = (com.torderex.mobile.foundation.context.ApplicationContext) RuntimeEnvironment
				.getApplication();
		// Creates notes.db at version 1 and closes it, so the map below at version 2 finds an
		// older file.
		new com.torderex.mobile.foundation.dao.DatabaseHelper(app, new NotesMap(1)).getWritableDatabase().close();
		app.setDatabaseMap(new NotesMap(2)); // a raised version: the first call upgrades
		com.torderex.mobile.foundation.dao.BaseDao notes = new com.torderex.mobile.foundation.dao.BaseDaoImpl(app,
				TransManagerFactory.getTransManager()); // with no transaction begun

		notes.saveOrUpdate(note("1", "a"));
		notes.saveOrUpdate(note("2", "b"));
		// Key 1 again: its text becomes c and the table keeps two rows.
		notes.saveOrUpdate(note("1", "c"));
		// Ordered by id, so the first row is note 1.
		Cursor cursor = notes.queryCursorEnittyByWhere(Note.class, null, null, "id");
		assertEquals(2, cursor.getCount());
		assertTrue(cursor.moveToFirst());
		assertEquals("c", cursor.getString(cursor.getColumnIndex("text")));
		cursor.close();
		// load fills the private field too.
		assertEquals("b", ((Note) notes.load(Note.class, "2")).text);
	}
}
