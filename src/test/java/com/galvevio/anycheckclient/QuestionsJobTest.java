package com.galvevio.anycheckclient;

import static com.galvevio.anycheckclient.MessageCentreJobTest.loginDemo;
import static com.galvevio.anycheckclient.MessageCentreJobTest.openMain;
import static com.galvevio.anycheckclient.MessageCentreJobTest.row;
import static com.galvevio.anycheckclient.MessageCentreJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galvevio.anycheckclient.beans.receiveSingleChat;
import com.galvevio.anycheckclient.doctoractivity.AskDoctorOnceActivity;
import com.galvevio.anycheckclient.mainactivity.MainActivity;
import com.galvevio.anycheckclient.mainactivity.chatActivity;
import com.galvevio.anycheckclient.services.PushService;
import com.galvevio.manbingclient.anycheckclient.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import stub.server.StubServer;

/** Questions: the chat on one question (text, album picture, doctor's reply by push) and asking a doctor. */
@Config(qualifiers = "h1024dp")
public class QuestionsJobTest extends AppTestBase {

	/** The album: content://media/... rows whose MediaStore DATA is a JPEG in the app's cache folder. */
	public static class Album extends ContentProvider {
		static File picture() {
			return new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg");
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { picture().getAbsolutePath() });
			return c;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return "image/jpeg"; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Taps the screen's picture button and picks a 960x1600 photo from the album. */
	private static void pickPicture(Activity a, int button) throws Exception {
		ImageIO.write(new BufferedImage(960, 1600, BufferedImage.TYPE_INT_RGB), "jpg", Album.picture());
		Robolectric.setupContentProvider(Album.class, "media");
		a.findViewById(button).performClick();
		Intent pick = started(a);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
	}

	private static chatActivity openChat(Intent intent) throws Exception {
		final chatActivity chat = Robolectric.buildActivity(chatActivity.class, intent).setup().get();
		waitFor(() -> chat.<ListView>findViewById(R.id.listview).getCount() > 0);
		return chat;
	}

	/** The chat's bubbles: side (R patient, L doctor), kind and content. */
	private static List<String> bubbles(chatActivity chat) {
		ListAdapter a = chat.<ListView>findViewById(R.id.listview).getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) {
			receiveSingleChat b = (receiveSingleChat) a.getItem(i);
			out.add((b.isSend() ? "R " : "L ") + b.getType() + " " + b.getMsg());
		}
		return out;
	}

	private static String last(chatActivity chat) {
		List<String> b = bubbles(chat);
		return b.get(b.size() - 1);
	}

	static boolean sent(String action, String whichOne) {
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(i.getAction()) && whichOne.equals(i.getStringExtra("whichOne"))) {
				return true;
			}
		}
		return false;
	}

	/** A post (body of the given type) or GET (body null) straight to the backend stand-in, as another client would. */
	static InputStream http(String url, String body, String type) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", type);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		return c.getInputStream();
	}

	private static void assertStoredPicture(String bubble, int width, int height) throws Exception {
		assertTrue(bubble, bubble.matches("R image http://chronic\\.clinic\\.example/upload/\\d+\\.jpg"));
		BufferedImage img = ImageIO.read(http(bubble.substring("R image ".length()), null, null));
		assertEquals(width + "x" + height, img.getWidth() + "x" + img.getHeight());
	}

	@Test
	public void chatShowsTheThreadAndSendsTextAndAlbumPicture() throws Exception {
		loginDemo();
		Intent open = new Intent().putExtra("questionId", "q2").putExtra("doctorname", "陈立");
		final chatActivity chat = openChat(open);
		assertEquals("陈立", text(chat, R.id.tvTitlebar_title));
		assertEquals(Arrays.asList("R text 体检报告里尿酸偏高，饮食上要注意什么？",
				"R image http://chronic.clinic.example/img/question-q2.png", "L text 少吃动物内脏和海鲜，多喝水。",
				"R text 好的，谢谢医生。", "L image http://chronic.clinic.example/img/reply-r4.png"), bubbles(chat));
		// q1 is still unread
		assertTrue(sent("NoReadFlag", "wenda") && sent("NoFinishFlag", "NewsActivity"));

		chat.findViewById(R.id.btn_send).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		EditText input = chat.findViewById(R.id.et_sendmessage);
		input.setText("明白了，谢谢");
		chat.findViewById(R.id.btn_send).performClick();
		waitFor(() -> bubbles(chat).size() == 6);
		assertEquals("R text 明白了，谢谢", last(chat));
		assertEquals("", input.getText().toString());

		pickPicture(chat, R.id.picbtn_send);
		waitFor(() -> bubbles(chat).size() == 7);
		assertEquals("R image file://" + Album.picture().getAbsolutePath(), last(chat));

		// the reopened thread holds both replies; the picture went up shrunk to 480x800 as JPEG
		chatActivity again = openChat(open);
		assertEquals("R text 明白了，谢谢", bubbles(again).get(5));
		assertStoredPicture(last(again), 480, 800);
	}

	@Test
	public void doctorReplyArrivesByPushInTheOpenChat() throws Exception {
		loginDemo();
		ServiceController<PushService> push = Robolectric.buildService(PushService.class).create().startCommand(0, 1);
		try {
			waitFor(() -> "connected".equals(prefs().getPreference("msg_string", "")));
			final chatActivity chat = openChat(new Intent().putExtra("questionId", "q1").putExtra("doctorname", "王芳"));
			assertEquals(2, bubbles(chat).size());
			// q1 was the only unread question
			assertTrue(sent("FinishReadFlag", "wenda"));

			http("http://chat.clinic.example/rest/question/reply/submit",
					"question.id=q1&sponsorType=doctor&sponsorId=d001&replyType=text&content=%E8%AF%B7%E4%B8%8B%E5%91%A8%E5%A4%8D%E8%AF%8A",
					"application/x-www-form-urlencoded").close();
			waitFor(() -> bubbles(chat).size() == 3);
			assertEquals("L text 请下周复诊", last(chat));
		} finally {
			push.destroy();
		}
	}

	@Test
	public void askingADoctorAddsAPendingQuestionWithItsPicture() throws Exception {
		loginDemo();
		AskDoctorOnceActivity ask = Robolectric.buildActivity(AskDoctorOnceActivity.class,
				new Intent().putExtra("doctorId", "d003")).setup().get();
		ask.findViewById(R.id.submitquestion).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

		ask.<EditText>findViewById(R.id.question).setText("饭后血糖多少算正常？");
		pickPicture(ask, R.id.picbtn);
		assertEquals(View.VISIBLE, ask.findViewById(R.id.picpreview).getVisibility());
		ask.findViewById(R.id.submitquestion).performClick();
		waitForToast("提交成功");
		assertTrue(ask.isFinishing());

		MainActivity main = openMain(4);
		View first = row(main, 0);
		assertEquals("饭后血糖多少算正常？", text(first, R.id.content));
		assertEquals(R.drawable.daijieda,
				shadowOf(first.findViewById(R.id.newtext).getBackground()).getCreatedFromResId());
		first.findViewById(R.id.lookmore).performClick();
		chatActivity chat = openChat(started(main));
		assertEquals("R text 饭后血糖多少算正常？", bubbles(chat).get(0));
		assertStoredPicture(last(chat), 480, 800);
	}

	@Test
	public void whatIsSentShowsEvenWhenTheThreadFailedToLoad() throws Exception {
		loginDemo();
		StubServer.stop();
		final chatActivity chat = Robolectric.buildActivity(chatActivity.class,
				new Intent().putExtra("questionId", "q2").putExtra("doctorname", "陈立")).setup().get();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		StubServer.start();
		chat.<EditText>findViewById(R.id.et_sendmessage).setText("明白了，谢谢");
		chat.findViewById(R.id.btn_send).performClick();
		waitFor(() -> bubbles(chat).size() == 1);
		pickPicture(chat, R.id.picbtn_send);
		waitFor(() -> bubbles(chat).size() == 2);
		assertEquals("R text 明白了，谢谢", bubbles(chat).get(0));
	}
}
