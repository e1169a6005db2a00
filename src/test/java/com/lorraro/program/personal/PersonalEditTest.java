/*
 * Tests editing the profile, reached from the user's own home page through the JavaScript
 * interface's editProfileClick. Each field has its own route: nickname through CommEditActivity
 * with its result handed back by hand, gender through SomeOptionDialog, birthday through a
 * DatePickerDialog fragment, and place through two list dialogs. The avatar comes from a gallery
 * activity registered with the package manager. After saving, the test checks the user row in the
 * server store, then edits only the gender a second time to show that the other fields are kept.
 */
package com.lorraro.program.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lorraro.program.R;
import com.lorraro.program.ui.MainActivity;
import com.lorraro.program.ui.h5.PersonalH5Activity;
import com.lorraro.program.ui.line.CommEditActivity;
import com.lorraro.program.ui.personal.PersonalEditActivity;
import com.lorraro.program.ui.personal.SomeOptionDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Edit my profile from my home page: avatar from the gallery (uploaded), nickname, gender,
 * birthday, province and city, then save.
 */
public class PersonalEditTest extends PersonalTestBase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void editAndSaveProfile() throws Exception {
        String account = "13966660001";
        MainActivity main = startMain(account);
        click(main.findViewById(R.id.TextView_My_Home));
        PersonalH5Activity home = follow(PersonalH5Activity.class);
        WebView web = home.findViewById(R.id.WebView_H5);
        ((PersonalH5Activity.JavaScriptInterface) shadowOf(web).getJavascriptInterface("Android"))
                .editProfileClick("");
        PersonalEditActivity edit = follow(PersonalEditActivity.class);

        // nickname through the common editor
        click(edit.findViewById(R.id.LinearLayout_Nickname));
        // The request intent is captured before the editor opens so the editor's result can be
        // delivered against it, because Robolectric does not pass results between activities
        // itself.
        Intent editorIntent = shadowOf(edit).peekNextStartedActivityForResult().intent;
        CommEditActivity editor = follow(CommEditActivity.class);
        ((EditText) editor.findViewById(R.id.EditText_Content)).setText("山海旅人");
        click(editor.findViewById(R.id.TextView_Complete));
        shadowOf(edit).receiveResult(editorIntent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals("山海旅人", text(edit, R.id.TextView_Nickname));

        // gender through the bottom dialog
        click(edit.findViewById(R.id.LinearLayout_Gender));
        // The second option sets the gender shown as female, stored later as 2.
        click(shown(SomeOptionDialog.class).findViewById(R.id.Btn_Op2));
        assertEquals("女", text(edit, R.id.TextView_Gender));

        // birthday through the date picker
        click(edit.findViewById(R.id.LinearLayout_Birthday));
        // Idling lets the DialogFragment shown by the click attach, so its dialog can be found by
        // tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) edit.getSupportFragmentManager()
                .findFragmentByTag("datePicker")).getDialog();
        // DatePicker months start at 0, so month 4 is May and the date is shown as 1990-05-20.
        picker.updateDate(1990, 4, 20);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("1990-05-20", text(edit, R.id.TextView_Birthday));

        // province, then city, from the area table
        click(edit.findViewById(R.id.LinearLayout_City));
        // The first item in the province list, then the first city; the field shows the province
        // and city joined by a space.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AlertDialog cities = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(cities).clickOnItem(0);
        assertEquals("北京市 北京市", text(edit, R.id.TextView_City));

        // avatar picked from the gallery
        Intent pick = new Intent(Intent.ACTION_PICK);
        // Registering an activity for the pick intent lets the avatar's gallery choice find a
        // handler.
        pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery.example";
        gallery.activityInfo.name = "Gallery";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(pick, gallery);
        click(edit.findViewById(R.id.SimpleDraweeView_Avatar));
        // Item 1 of the avatar dialog is the gallery choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent galleryIntent = shadowOf(edit).peekNextStartedActivityForResult().intent;
        File photo = File.createTempFile("avatar", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        }
        // A small file is handed back as the gallery result through its file URI.
        shadowOf(edit).receiveResult(galleryIntent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        click(edit.findViewById(R.id.TextView_Submit));
        // The screen closes only after the avatar upload and the profile save have finished.
        waitUntil("the profile saved", 10000, edit::isFinishing);
        Map<String, Object> user = sServer.store.table("user").first(u -> account.equals(u.get("mobile")));
        assertEquals("山海旅人", user.get("nickname"));
        assertEquals(2, ((Number) user.get("gender")).intValue());
        assertEquals("1990-05-20", user.get("birthday"));
        assertEquals("北京市 北京市", user.get("place"));
        // An avatar URL under the server's /files/ path shows the picked image was uploaded.
        assertTrue(String.valueOf(user.get("avatar")).startsWith(sServer.webBase() + "/files/"));

        // a second edit starts from what was saved, and changing the gender alone keeps the rest
        Object avatar = user.get("avatar");
        ((PersonalH5Activity.JavaScriptInterface) shadowOf(web).getJavascriptInterface("Android"))
                .editProfileClick("");
        PersonalEditActivity again = follow(PersonalEditActivity.class);
        assertEquals("山海旅人", text(again, R.id.TextView_Nickname));
        assertEquals("1990-05-20", text(again, R.id.TextView_Birthday));
        click(again.findViewById(R.id.LinearLayout_Gender));
        // The first option sets gender 1.
        click(shown(SomeOptionDialog.class).findViewById(R.id.Btn_Op1));
        click(again.findViewById(R.id.TextView_Submit));
        waitUntil("the second save", 10000, again::isFinishing);
        user = sServer.store.table("user").first(u -> account.equals(u.get("mobile")));
        assertEquals(1, ((Number) user.get("gender")).intValue());
        assertEquals("山海旅人", user.get("nickname"));
        // The avatar URL is unchanged, so a save without a new photo keeps the stored image.
        assertEquals(avatar, user.get("avatar"));
    }
}
