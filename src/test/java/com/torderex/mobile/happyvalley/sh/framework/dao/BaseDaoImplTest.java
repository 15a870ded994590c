package com.torderex.mobile.happyvalley.sh.framework.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.torderex.mobile.happyvalley.sh.dao.ChatInfo;
import com.torderex.mobile.happyvalley.sh.dao.ChatListInfo;
import com.torderex.mobile.happyvalley.sh.dao.FriendCircleInfo;

@RunWith(RobolectricTestRunner.class)
public class BaseDaoImplTest {

	private final BaseDao dao = new BaseDaoImpl(RuntimeEnvironment.getApplication());

	private static ChatListInfo chatList(String id, String message) {
		ChatListInfo info = new ChatListInfo();
		info.setChatListId(id);
		info.setObjectType(id.substring(0, 1));
		info.setLastMessage(message);
		return info;
	}

	@Test
	public void savesUpdatesByKeyQueriesAndDeletes() {
		dao.save(chatList("1_7", "hello"));
		dao.save(chatList("2_3", "room"));
		dao.saveOrUpdate(chatList("1_7", "again"));

		assertEquals("again", ((ChatListInfo) dao.load(ChatListInfo.class, "1_7")).lastMessage);
		List rows = dao.queryEnittyByWhere(ChatListInfo.class, "objectType=?", new String[] { "1" });
		assertEquals(1, rows.size());
		assertEquals(2, dao.countEntityByWhere(ChatListInfo.class, null, null));

		dao.delete(ChatListInfo.class, "1_7");
		assertNull(dao.load(ChatListInfo.class, "1_7"));
		assertNull(dao.queryEnittyByWhere(ChatListInfo.class, "objectType=?", new String[] { "1" }));
	}

	@Test
	public void keepsOneRowPerIdAndTypeKey() {
		ChatInfo chat = new ChatInfo();
		chat.setChatId("");
		chat.setCreateTime("1700000000000");
		chat.setContent("hi");
		chat.setRead("f");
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

		assertEquals("31.1", ((FriendCircleInfo) dao.load(FriendCircleInfo.class, "5")).LocationY);
	}
}
