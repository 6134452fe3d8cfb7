/*
 * Shows and edits the signed-in user's profile. onResume copies the app-wide UserInfo into a
 * private clone and fills the phone, nickname, bind status and the age, sex and education pickers
 * from it. Three radio-group dialogs write the chosen codes straight into that clone. Submitting
 * sends the clone to the server, re-reads the profile and only then hands a fresh clone back to
 * the app. Tapping the avatar opens an action sheet for camera or gallery, and onActivityResult
 * saves the resulting Uri in preferences and shows it. The title bar's right button logs out.
 */
package net.selrenix.sunfuyongl.tvshake.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.io.File;
import java.util.Date;

import net.selrenix.sunfuyongl.tvshake.R;
import net.selrenix.sunfuyongl.tvshake.annotation.ContentView;
import net.selrenix.sunfuyongl.tvshake.annotation.Widget;
import net.selrenix.sunfuyongl.tvshake.async.BaseAsyncTask;
import net.selrenix.sunfuyongl.tvshake.bean.UserInfo;
import net.selrenix.sunfuyongl.tvshake.msg.BaseResult;
import net.selrenix.sunfuyongl.tvshake.msg.UserInfoResult;
import net.selrenix.sunfuyongl.tvshake.util.HttpRequestUtil;
import net.selrenix.sunfuyongl.tvshake.util.StringUtil;
import net.selrenix.sunfuyongl.tvshake.widget.ActionSheetDialog;

@ContentView(R.layout.activity_userinfo)
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the gallery picker; onActivityResult matches it and reads the picked Uri
     * from the returned Intent.
     */
    public static final int PICK_TO_SEND = 100;
    /**
     * Request code for the camera; onActivityResult matches it and reads the image location from
     * outputFileUri, not from the returned Intent.
     */
    public static final int TAKE_PHOTO_TO_SEND = 101;
    @Widget(id = R.id.tv_mynews_sex)
    private TextView tvPhoneNum;
    @Widget(id = R.id.tv_bindstate)
    private TextView tvBindStatus;
    @Widget(id = R.id.btn_bindphone)
    private Button btnBind;

    @Widget(id = R.id.tv_mynews_name)
    private EditText etNickname;
    @Widget(id = R.id.et_myinfo_login_info_age)
    private TextView tvAge;
    @Widget(id = R.id.et_myinfo_login_info_education)
    private TextView tvEducation;
    @Widget(id = R.id.et_myinfo_login_account_sex)
    private TextView tvSex;

    @Widget(id = R.id.tv_prize_history)
    private TextView btnPrizeHistory;
    @Widget(id = R.id.tv_surprize_history)
    private TextView btnSurprizeHistory;
    @Widget(id = R.id.bt_myinfo_register)
    private TextView btnSubmit;

    @Widget(id = R.id.iv_mynews_login_pic)
    private ImageView ivUserImg;

    private Dialog ageDialog;
    private RadioGroup rgAge;
    /**
     * Radio button id last chosen in the age dialog, or -1 before any choice; showAgeDialog
     * re-checks it so the dialog opens on the current value. eduRbId and sexRbId follow the same
     * rule.
     */
    private int ageRbId = -1;

    private Dialog eduDialog;
    private RadioGroup rgEdu;
    private int eduRbId = -1;

    private Dialog sexDialog;
    private RadioGroup rgSex;
    private int sexRbId = -1;

    /**
     * Working copy of the app's UserInfo, taken in onResume. Dialog choices and the nickname are
     * written here and reach the app only after a successful update.
     */
    private UserInfo info;

    private ActionSheetDialog actionDlg;
    /**
     * Camera target file, set just before the camera is launched and read back in
     * onActivityResult, which only has the request code to go on.
     */
    private Uri outputFileUri;

    /**
     * Builds the three picker dialogs, loads any saved avatar Uri and sets up the two-button photo
     * action sheet.
     */
    @Override
    protected void initView() {
        setTitle(R.string.myinfo_user_myinfo);
        btnRight.setVisibility(View.VISIBLE);

        // onResume uses the radio groups created here, so without these calls rgAge, rgEdu and
        // rgSex would be null there.
        createAgeDialog();
        createEduDialog();
        createSexDialog();
        // When the saved image is empty, the layout's default avatar stays in place.
        if (!StringUtil.isEmpty(app.getPref().getUserImage())) {
            UrlImageViewHelper.setUrlDrawable(ivUserImg, app.getPref().getUserImage());
        }

        actionDlg = new ActionSheetDialog(this);
        actionDlg.addActionButton( R.string.take_photo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionDlg.dismiss();

                // The camera writes its image to the EXTRA_OUTPUT file, which is named from the
                // current time in milliseconds. For example, 12345 gives Ququ/12345.jpg under
                // external storage.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File dir = new File(Environment.getExternalStorageDirectory(), "Ququ");
                if(!dir.exists() || !dir.isDirectory()){
                    dir.mkdir();
                }
                File tmpFile = new File(dir, new StringBuilder(String.valueOf(new Date().getTime())).append(".jpg").toString());
                outputFileUri = Uri.fromFile(tmpFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                startActivityForResult(intent, TAKE_PHOTO_TO_SEND);
            }
        });
        // The second action opens the system picker over external images, and the chosen Uri comes
        // back in the result Intent.
        actionDlg.addActionButton( R.string.select_photo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionDlg.dismiss();

                Intent intent = new Intent(Intent.ACTION_PICK);
                // Browses the user's images in the external media store.
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, PICK_TO_SEND);
            }
        });
    }

    /**
     * Routes every clickable view to this activity's onClick, which tells them apart by view id.
     */
    @Override
    protected void initViewListener() {
        btnSubmit.setOnClickListener(this);
        ivUserImg.setOnClickListener(this);
        btnPrizeHistory.setOnClickListener(this);
        btnSurprizeHistory.setOnClickListener(this);
        btnBind.setOnClickListener(this);

        tvEducation.setOnClickListener(this);
        tvAge.setOnClickListener(this);
        tvSex.setOnClickListener(this);
    }

    /**
     * Logs out. It blanks the stored session id and invitation code, clears the in-memory session
     * and user, opens LoginActivity, and finishes this activity so Back does not return to the
     * profile.
     */
    @Override
    protected void onRightButtonClick() {
        app.getPref().saveSessionId("");
        app.getPref().saveInvitationCode("");
        app.setSessionId(null);
        app.setUserInfo(null);
        startActivity(LoginActivity.class);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // With no app user, the views keep their current content and info is not refreshed.
        if (app.getUserInfo() != null) {
            // A clone, so picker edits made before submitting leave the app's copy unchanged. Each
            // resume takes a new clone, which discards choices that were never submitted.
            info = app.getUserInfo().clone();
            tvPhoneNum.setText(info.getPhoneNum());
            etNickname.setText(info.getNickName());

            // Status 1 means the phone is bound, so the bind button is hidden. Any other value
            // shows the unbound label and leaves the button's visibility as it was.
            if (info.getStatus() == 1) {
                tvBindStatus.setText(R.string.status_binded);
                btnBind.setVisibility(View.GONE);
            } else {
                tvBindStatus.setText(R.string.status_unbind);
            }

            // Age codes 0 to 3 map to buttons a to d. check() fires the dialog listener when the
            // selection changes, and that listener records ageRbId and writes the same code back
            // into info. A code outside 0 to 3 leaves the label and the dialog untouched.
            switch (info.getAge()) {
                case 0:
                    tvAge.setText(R.string.rb_age_a);
                    rgAge.check(R.id.rb_age_a);
                    break;
                case 1:
                    tvAge.setText(R.string.rb_age_b);
                    rgAge.check(R.id.rb_age_b);
                    break;
                case 2:
                    tvAge.setText(R.string.rb_age_c);
                    rgAge.check(R.id.rb_age_c);
                    break;
                case 3:
                    tvAge.setText(R.string.rb_age_d);
                    rgAge.check(R.id.rb_age_d);
                    break;
            }

            // Sex code 0 is female and 1 is male; any other code leaves the label and the dialog
            // as they are.
            switch (info.getSex()) {
                case 0:
                    tvSex.setText(R.string.rb_sex_female);
                    rgSex.check(R.id.rb_sex_female);
                    break;
                case 1:
                    tvSex.setText(R.string.rb_sex_male);
                    rgSex.check(R.id.rb_sex_male);
                    break;
            }

            // Education codes 0 to 4 map to buttons z, a, b, c and d in that order; for example,
            // code 2 selects rb_edu_b.
            switch (info.getEducation()) {
                case 0:
                    tvEducation.setText(R.string.rb_edu_z);
                    rgEdu.check(R.id.rb_edu_z);
                    break;
                case 1:
                    tvEducation.setText(R.string.rb_edu_a);
                    rgEdu.check(R.id.rb_edu_a);
                    break;
                case 2:
                    tvEducation.setText(R.string.rb_edu_b);
                    rgEdu.check(R.id.rb_edu_b);
                    break;
                case 3:
                    tvEducation.setText(R.string.rb_edu_c);
                    rgEdu.check(R.id.rb_edu_c);
                    break;
                case 4:
                    tvEducation.setText(R.string.rb_edu_d);
                    rgEdu.check(R.id.rb_edu_d);
                    break;
            }
        }
    }

    /**
     * Opens the age picker with the last choice pre-selected. createAgeDialog does nothing when
     * the dialog already exists.
     */
    private void showAgeDialog(){
        if (ageDialog == null) {
            createAgeDialog();
        }
        if (ageRbId != -1) {
            rgAge.check(ageRbId);
        }
        ageDialog.show();
    }

    /**
     * Builds the age dialog once. Picking a button sets the label, remembers the button's id in
     * ageRbId, stores code 0 to 3 in info and closes the dialog.
     */
    private void createAgeDialog() {
        if (ageDialog == null) {
            ageDialog = new Dialog(this, R.style.MyDialog);
            ageDialog.setContentView(R.layout.dialog_register_age_select);
            rgAge = (RadioGroup) ageDialog.findViewById(R.id.rg_age_dialog);

            rgAge.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                // This also runs when onResume calls rgAge.check, so info must already be set by
                // then.
                public void onCheckedChanged(RadioGroup group, int id) {
                    switch (id) {
                        case R.id.rb_age_a:
                            tvAge.setText(R.string.rb_age_a);
                            ageRbId = id;
                            ageDialog.dismiss();
                            info.setAge(0);
                            break;
                        case R.id.rb_age_b:
                            tvAge.setText(R.string.rb_age_b);
                            ageRbId = id;
                            ageDialog.dismiss();
                            info.setAge(1);
                            break;
                        case R.id.rb_age_c:
                            tvAge.setText(R.string.rb_age_c);
                            ageRbId = id;
                            ageDialog.dismiss();
                            info.setAge(2);
                            break;
                        case R.id.rb_age_d:
                            tvAge.setText(R.string.rb_age_d);
                            ageRbId = id;
                            info.setAge(3);
                            break;
                    }
                    ageDialog.dismiss();
                }
            });
        }
    }

    /**
     * Opens the education picker on the last chosen button, building the dialog first if needed.
     */
    private void showEduDialog() {
        if (eduDialog == null) {
            createEduDialog();
        }

        if (eduRbId != -1) {
            rgEdu.check(eduRbId);
        }
        eduDialog.show();
    }

    /**
     * Follows the age dialog's pattern for education: rb_edu_z stores 0, rb_edu_a 1, and so on up
     * to rb_edu_d, which stores 4.
     */
    private void createEduDialog() {
        if (eduDialog == null) {
            eduDialog = new Dialog(this, R.style.MyDialog);
            eduDialog.setContentView(R.layout.dialog_register_edu_select);
            rgEdu = (RadioGroup) eduDialog.findViewById(R.id.rg_edu_dialog);

            rgEdu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                public void onCheckedChanged(RadioGroup group, int id) {
                    switch (id) {
                        case R.id.rb_edu_z:
                            tvEducation.setText(R.string.rb_edu_z);
                            eduRbId = id;
                            info.setEducation(0);
                            break;
                        case R.id.rb_edu_a:
                            tvEducation.setText(R.string.rb_edu_a);
                            eduRbId = id;
                            info.setEducation(1);
                            break;
                        case R.id.rb_edu_b:
                            tvEducation.setText(R.string.rb_edu_b);
                            eduRbId = id;
                            info.setEducation(2);
                            break;
                        case R.id.rb_edu_c:
                            tvEducation.setText(R.string.rb_edu_c);
                            eduRbId = id;
                            info.setEducation(3);
                            break;
                        case R.id.rb_edu_d:
                            tvEducation.setText(R.string.rb_edu_d);
                            eduRbId = id;
                            info.setEducation(4);
                            break;
                    }
                    eduDialog.dismiss();
                }
            });
        }
    }

    /**
     * Opens the sex picker on the last chosen button, building the dialog first if needed.
     */
    private void showSexDialog() {
        if (sexDialog == null) {
            createSexDialog();
        }

        if (sexRbId != -1) {
            rgSex.check(sexRbId);
        }
        sexDialog.show();
    }

    /**
     * Male stores sex 1 and female stores 0, the same codes onResume reads back.
     */
    private void createSexDialog() {
        if (sexDialog == null) {
            sexDialog = new Dialog(this, R.style.MyDialog);
            sexDialog.setContentView(R.layout.dialog_register_sex_select);
            rgSex = (RadioGroup) sexDialog.findViewById(R.id.rg_sex_dialog);
            rgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                public void onCheckedChanged(RadioGroup group, int id) {
                    switch (id) {
                        case R.id.rb_sex_male:
                            tvSex.setText(R.string.rb_sex_male);
                            sexRbId = id;
                            info.setSex(1);
                            break;
                        case R.id.rb_sex_female:
                            tvSex.setText(R.string.rb_sex_female);
                            sexRbId = id;
                            info.setSex(0);
                            break;
                    }
                    sexDialog.dismiss();
                }
            });
        }
    }

    /**
     * Dispatches by view id. The bind button opens Register_1_Activity in phone-binding mode.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == tvAge.getId()) {
            showAgeDialog();
        } else if (v.getId() == tvEducation.getId()) {
            showEduDialog();
        } else if (v.getId() == tvSex.getId()) {
            showSexDialog();
        } else if (v.getId() == btnSubmit.getId()) {
            updateUserInfo();
        } else if (v.getId() == ivUserImg.getId()) {
            actionDlg.show();
        } else if (v.getId() == btnPrizeHistory.getId()) {
            startActivity(PrizeHistoryListActivity.class);
        } else if (v.getId() == btnSurprizeHistory.getId()) {
            startActivity(SurpriseHistoryListActivity.class);
        } else if (v.getId() == btnBind.getId()) {
            Intent intent = new Intent(this, Register_1_Activity.class);
            intent.putExtra(Register_1_Activity.INTENT_KEY_TYPE, Register_1_Activity.TYPE_BIND_PHONE);
            startActivity(intent);
        }
    }

    /**
     * Requires a nickname that StringUtil.isEmpty does not reject; otherwise it shows a toast and
     * sends nothing. The picker codes are already in info, so only the nickname is copied in here.
     */
    private void updateUserInfo() {
        String nickName = etNickname.getText().toString();
        if (StringUtil.isEmpty(nickName)) {
            showToastMsg(R.string.nickname_required);
            return;
        }
        info.setNickName(nickName);

        // run makes the network calls and returns the update result, and onCompleteTask reports
        // it. Success is decided by the update's rescode alone, not by whether the re-read worked.
        new BaseAsyncTask<Void, Void, BaseResult>(this) {
            @Override
            protected BaseResult run(Void... params) {
                HttpRequestUtil util = HttpRequestUtil.getInstance();
                BaseResult result = util.updateUserInfo(app.getSessionId(), info);

                // On success the profile is fetched again, and the server's values replace the
                // local edits in info. A profile that cannot be read keeps the saved edits.
                if (result != null && result.getRescode() == BaseResult.SUCCESS) {
                    UserInfoResult rst = null;
                    try {
                        // Exceptions from the re-read are caught here, so a failed re-read cannot
                        // turn a successful update into a failure.
                        rst = util.getUserInfo(app.getSessionId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (rst != null) {
                        info.setAge(rst.getAge());
                        info.setEducation(rst.getEducation());
                        info.setNickName(rst.getNickName());
                        info.setPhoneNum(rst.getPhoneNum());
                        info.setSex(rst.getSex());
                        // Gold and status cannot be edited on this screen, but they are refreshed
                        // from the server as well.
                        info.setGold(rst.getGold());
                        info.setStatus(rst.getStatus());
                    }
                }

                return result;
            }

            @Override
            protected void onCompleteTask(BaseResult result) {
                if (result != null && result.getRescode() == BaseResult.SUCCESS) {
                    // Gives the app its own clone, so later edits to info stay local until the
                    // next successful submit.
                    app.setUserInfo(info.clone());
                    showToastMsg(R.string.update_success);
                } else {
                    showToastMsg(R.string.update_failed);
                }
            }

        }.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed camera and picker results are ignored, so the current avatar stays.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == TAKE_PHOTO_TO_SEND) {
                if (outputFileUri != null) {
                    // Saving the Uri in preferences lets initView show this image again on the
                    // next visit.
                    app.getPref().saveUserImage(outputFileUri.toString());
                    UrlImageViewHelper.setUrlDrawable(ivUserImg, outputFileUri.toString());
                }

            } else if (requestCode == PICK_TO_SEND) {
                // A pick whose Intent carries no Uri changes nothing.
                if (data.getData() != null) {
                    app.getPref().saveUserImage(data.getData().toString());
                    UrlImageViewHelper.setUrlDrawable(ivUserImg, data.getData().toString());
                }
            }
        }
    }
}
