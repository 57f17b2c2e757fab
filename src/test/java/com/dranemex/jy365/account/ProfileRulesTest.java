/*
 * Checks the refusals behind the profile jobs. An upload must be an image, and edits need a
 * session the server still knows. A password or phone change needs the right SMS code or old
 * password. A gallery answer with no usable path is reported, not uploaded. Each test drives the
 * screens as ProfileJobsTest does, then checks that neither the server record nor the stored login
 * changed. The nested Gallery provider answers these path queries and also the media scan used by
 * the camera test in ProfileJobsTest.
 */
package com.dranemex.jy365.account;

import static com.dranemex.jy365.TestSupport.click;
import static com.dranemex.jy365.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dranemex.jy365.R;
import com.dranemex.jy365.TestSupport;
import com.dranemex.jy365.activity.ChangeNicknameActivity;
import com.dranemex.jy365.activity.mine.Xgmm1Activity;
import com.dranemex.jy365.activity.mine.Yzsj1Activity;
import com.dranemex.jy365.activity.mine.Yzsj2Activity;
import com.dranemex.jy365.activity.mine.ZlActivity;
import com.dranemex.jy365.utils.ImageUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The rules issue 6's jobs rest on: the session, the old password, the SMS codes, what an upload may be. */
@RunWith(RobolectricTestRunner.class)
public class ProfileRulesTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    @Test
    public void editsAndUploadsNeedALiveSessionAndAnImage() throws Exception {
        // The authcode is kept so the session can be ended on the server below while the app still
        // holds it.
        String authcode = TestSupport.logIn("13900080101", "secret1").authInfo.authcode;
        File text = File.createTempFile("notes", ".txt");
        Files.write(text.toPath(), "not a picture".getBytes("UTF-8"));
        ZlActivity zl = Robolectric.buildActivity(ZlActivity.class).setup().get();
        ProfileJobsTest.pickFromGallery(zl, text);
        // A text file picked from the gallery is refused before any profile change.
        Ui.toast("修改失败,请上传图片文件");

        TestSupport.post("user/api/logout", Map.of("authcode", authcode)); // the session ends elsewhere
        ChangeNicknameActivity nick = Robolectric.buildActivity(ChangeNicknameActivity.class,
                new Intent().putExtra("nickname", "")).setup().get();
        type(nick, R.id.et_change_nickname, "老王");
        click(nick, R.id.bt_change_nickname);
        Ui.toast("修改失败,请先登录");
        // Neither the server nor the stored login got the name.
        assertNull(server.state().findUser("13900080101").nickName);
        assertNull(Ui.saved().user.nickName);
        File png = File.createTempFile("head", ".png");
        Files.write(png.toPath(), ProfileJobsTest.PNG);
        ProfileJobsTest.pickFromGallery(zl, png);
        Ui.toast("修改失败,请先登录");
        // The image upload is refused too, and the server record keeps no head image.
        assertNull(server.state().findUser("13900080101").headImg);
    }

    @Test
    public void aWrongOldPasswordOrCodeChangesNothing() {
        TestSupport.logIn("13900080201", "secret1");
        ActivityController<Xgmm1Activity> c = Robolectric.buildActivity(Xgmm1Activity.class).setup();
        c.windowFocusChanged(true);
        Xgmm1Activity x1 = c.get();
        click(x1, R.id.rl_send_yzm);
        Ui.toast("验证码已发送");
        // Ui.wrong gives a code guaranteed to differ from the one sent.
        type(x1, R.id.et_xgmm1_yzm, Ui.wrong(server.lastSmsCode("13900080201")));
        click(x1, R.id.bt_xgmm_next);
        Ui.toast("验证码错误");
        click(x1, R.id.edittext);
        View options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = (ListView) options.findViewById(R.id.list);
        // Item 1 switches the check to the old password.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        type(x1, R.id.et_xgmm_ymm, "secret9");
        click(x1, R.id.bt_xgmm_next);
        Ui.toast("验证失败");
        // No step-two screen was started, and the original password still logs in.
        assertNull(shadowOf(x1).getNextStartedActivity());
        assertEquals("200", Ui.login("13900080201", "secret1", "1"));
    }

    @Test
    public void aNewPhoneNeedsTheOldPhoneAndTheRightCode() {
        TestSupport.logIn("13900080301", "secret1");
        Yzsj1Activity y1 = Robolectric.buildActivity(Yzsj1Activity.class).setup().get();
        click(y1, R.id.rl_yzsj1_send_yzm);
        Ui.toast("验证码已发送");
        type(y1, R.id.et_yzsj_yzm, Ui.wrong(server.lastSmsCode("13900080301")));
        click(y1, R.id.bt_yzsj1_next);
        Ui.toast("验证码错误");
        assertNull(shadowOf(y1).getNextStartedActivity());

        // the second step alone: the right code for the new phone, but the bound one was not confirmed
        Yzsj2Activity y2 = Robolectric.buildActivity(Yzsj2Activity.class).setup().get();
        type(y2, R.id.et_yzsj2_phone, "13900080302");
        click(y2, R.id.rl_yzsj2_send_yzm);
        Ui.toast("验证码已发送");
        type(y2, R.id.et_yzsj2_send_yzm, server.lastSmsCode("13900080302"));
        click(y2, R.id.bt_yzsj2_submit);
        // The server refuses it with the same message as a wrong code.
        Ui.toast("验证码错误");
        assertEquals("13900080301", server.state().findUser("13900080301").mobile);

        // after the bound phone is confirmed, a wrong code for the new one is still refused
        type(y1, R.id.et_yzsj_yzm, server.lastSmsCode("13900080301"));
        click(y1, R.id.bt_yzsj1_next);
        // The first code still works after the earlier wrong try, so step two opens.
        Yzsj2Activity next = Ui.next(y1, Yzsj2Activity.class);
        type(next, R.id.et_yzsj2_phone, "13900080302");
        click(next, R.id.rl_yzsj2_send_yzm);
        Ui.toast("验证码已发送");
        type(next, R.id.et_yzsj2_send_yzm, Ui.wrong(server.lastSmsCode("13900080302")));
        click(next, R.id.bt_yzsj2_submit);
        Ui.toast("验证码错误");
        assertEquals("13900080301", server.state().findUser("13900080301").mobile);
        // No user record was moved to the new number.
        assertNull(server.state().findUser("13900080302"));
    }

    /**
     * A gallery whose answer names no file: "none" lacks the DATA column, "blank" has it empty, "empty" has no row.
     * As the media store, it gives a scanned file (a camera's output) back as its file Uri.
     */
    public static class Gallery extends ContentProvider {
        /**
         * Cursor of the latest query, so a test can check that whoever read it closed it.
         */
        static Cursor last;

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // A single column: _id for "none", so no _data column exists; _data for every other
            // Uri.
            MatrixCursor c = new MatrixCursor(new String[] {"none".equals(uri.getLastPathSegment()) ? "_id" : "_data"});
            if (!"empty".equals(uri.getLastPathSegment())) {
                // The one row holds null, so even a _data column yields no path; "empty" gets no
                // row at all.
                c.addRow(new Object[] {null});
            }
            return last = c;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // Returns the file named by arg as a file Uri under EXTRA_STREAM, which is how the
            // scanned camera file comes back.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true lets Robolectric register the provider.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** A picked picture whose path the gallery does not give is not found (no crash, nothing sent); ImageUtil gives null. */
    @Test
    public void aPickedPictureWithoutAPathIsNotFound() {
        TestSupport.logIn("13900080401", "secret1");
        // Registered under the authority gallery, matching the content Uris built in the loop.
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        ZlActivity zl = Robolectric.buildActivity(ZlActivity.class).setup().get();
        for (String kind : new String[] {"none", "blank", "empty"}) {
            Uri uri = Uri.parse("content://gallery/" + kind);
            assertNull(ImageUtil.getRealFilePath(zl, uri));
            // getRealFilePath must close the cursor it got, in each of the three cases.
            assertTrue(Gallery.last.isClosed());
            click(zl, R.id.rl_headimg);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_phone_photo).performClick();
            // The same Uri goes through the pick flow, which must end in 图片没找到 and not in an
            // upload.
            shadowOf(zl).receiveResult(shadowOf(zl).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));
            Ui.toast("图片没找到");
        }
        // None of the three picks reached the server.
        assertNull(server.state().findUser("13900080401").headImg);
    }
}
