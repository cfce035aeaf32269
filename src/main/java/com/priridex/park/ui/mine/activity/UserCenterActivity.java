/*
 * Shows the current user's avatar, nickname and phone, and lets the user replace the avatar.
 * Tapping the avatar row opens a dialog that offers the camera or the gallery. Both paths go
 * through startActivityForResult into onActivityResult, which sends the image to a square 360 by
 * 360 crop. The cropped bitmap then goes to the presenter for upload. The presenter reports back
 * through uploadSuccess, which saves the returned user info and posts USER_INFO_CHANGE. The
 * subscription made in initView then redraws the fields. cameraFile is shared between takePhoto
 * and the camera result, and it survives recreation through the saved state.
 */
package com.priridex.park.ui.mine.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.priridex.common.rx.RxBus;
import com.priridex.common.util.FileUtils;
import com.priridex.common.util.ImageUtils;
import com.priridex.common.util.ToastUtils;
import com.priridex.common.widget.CircleImageView;
import com.priridex.common.widget.SipLoadingTip;
import com.priridex.common.widget.dialog.BaseDialog;
import com.priridex.common.widget.dialog.DialogBuilder;
import com.priridex.common.widget.dialog.ViewConvertListener;
import com.priridex.common.widget.dialog.ViewHolder;
import com.priridex.park.R;
import com.priridex.park.app.CommonActivity;
import com.priridex.park.app.session.UserSession;
import com.priridex.park.bean.user.UserInfo;
import com.priridex.park.ui.mine.contract.UserCenterContract;
import com.priridex.park.ui.mine.model.UserCenterModel;
import com.priridex.park.ui.mine.presenter.UserCenterPresenter;
import com.priridex.park.ui.ToastUtil;

import io.reactivex.functions.Consumer;

import java.io.File;

public class UserCenterActivity extends CommonActivity<UserCenterModel, UserCenterPresenter> implements UserCenterContract.View {

    /**
     * The generated binder assigns these fields directly, so they must stay visible to it and not
     * become private.
     */
    @Bind(R.id.iv_avatar)
    protected CircleImageView mIvAvatar;
    @Bind(R.id.tv_nick_name)
    protected TextView mTvNickName;
    @Bind(R.id.tv_my_phone)
    protected TextView mTvMyPhone;
    @Bind(R.id.ll_my_nick_name)
    protected LinearLayout mLlMyNickName;
    @Bind(R.id.ll_my_phone)
    protected LinearLayout mLlMyPhone;
    @Bind(R.id.ll_my_avatar)
    protected LinearLayout mLlMyAvatar;

    /**
     * These three codes tell the gallery, camera and crop results apart in onActivityResult, so
     * each must be distinct.
     */
    public static final int CAMERA_REQUEST_CODE = 817;
    public static final int IMAGE_REQUEST_CODE = 818;
    public static final int RESIZE_CODE = 819;

    /**
     * Holds the cropped bitmap so that uploadSuccess can show it once the server accepts the
     * upload, without loading it again.
     */
    private Bitmap photo;

    private BaseDialog mBaseDialog;
    /**
     * The file the camera writes into. takePhoto sets it and the camera branch of onActivityResult
     * reads it.
     */
    private File cameraFile;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_center;
    }

    @Override
    public void initPresenter() {
        // Wires the presenter to its model and to this activity as its view, which is how
        // uploadSuccess gets called here.
        mPresenter.setModelAndView(mModel, this);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Android may recreate the screen while the camera app is in front.
        if (savedInstanceState != null) {
            // The key must match the one written in onSaveInstanceState.
            cameraFile = (File) savedInstanceState.getSerializable("CAMERA_FILE");
        }
        // If userInfo is null, updateUI leaves the views unchanged and does not dismiss the
        // loading tip.
        updateUI();

        mLlMyNickName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NickNameActivity.startUI(UserCenterActivity.this);
            }
        });

        mLlMyPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhoneActivity.startUI(UserCenterActivity.this.context);
            }
        });

        // Only a true value triggers a redraw; uploadSuccess posts true under this same tag.
        mRxManager.subscribe("USER_INFO_CHANGE", new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    updateUI();
                }
            }
        });

        mLlMyAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectDialog();
            }
        });
    }

    /**
     * The dialog is stored in mBaseDialog so that its own row handlers can dismiss it. Touching
     * outside it cancels it, and the screen behind is dimmed to 0.3.
     */
    public void showSelectDialog() {
        mBaseDialog = DialogBuilder.create()
                .setLayoutId(R.layout.dialog_upload_avatar)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convert(ViewHolder holder, BaseDialog dialog) {
                        holder.setOnClickListener(R.id.ll_from_camera, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                takePhoto();
                                mBaseDialog.dismiss();
                            }
                        });

                        holder.setOnClickListener(R.id.ll_from_album, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                selectPhoto();
                                mBaseDialog.dismiss();
                            }
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setOutCancel(true)
                .show(getSupportFragmentManager());
    }

    private void updateUI() {
        // Every step needs userInfo, so when it is null nothing is drawn.
        if (userInfo != null) {
            // Loads the avatar URL into the circular view, caching on disk and falling back to the
            // default avatar if the load fails.
            Glide.with(context)
                    .load(userInfo.getUserAvatar())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .error(R.mipmap.avatar_default)
                    .crossFade()
                    .into(mIvAvatar);
            // An empty or null name is shown as an empty string; the phone number is handled the
            // same way.
            mTvNickName.setText(TextUtils.isEmpty(userInfo.getUserName()) ? ""
                    : userInfo.getUserName());
            mTvMyPhone.setText(TextUtils.isEmpty(userInfo.getMobile()) ? ""
                    : userInfo.getMobile());

            if (loadingTip != null) {
                loadingTip.setLoadingTip(SipLoadingTip.LoadStatus.Dismiss);
            }
        }
    }

    /**
     * The result is true only when all three permissions are granted. Only then is a file prepared
     * and the camera launched; otherwise a warning toast appears.
     */
    public synchronized void takePhoto() {
        rxPermissions.request(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            // 存放照片的文件夹
                            File fileDir = FileUtils.getDirectory(context, "pic");
                            if (!fileDir.exists())
                                fileDir.mkdirs();
                            // 照相后保存的图片
                            cameraFile = new File(fileDir, "avatar_" + System.currentTimeMillis() + ".jpg");

                            // From Android N, passing a file URI to another app is refused, so a
                            // FileProvider content URI is used. Its authority, the package name
                            // plus ".provider", must match the provider's declared authority.
                            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                                    FileProvider.getUriForFile(context,
                                            getApplicationContext().getPackageName()+".provider",
                                            cameraFile) :
                                    Uri.fromFile(cameraFile);

                            Intent intent = new Intent();
                            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                            // With EXTRA_OUTPUT set, the camera writes the picture into
                            // cameraFile. That is why the camera result is read from the file and
                            // not from the returned intent.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            startActivityForResult(intent, CAMERA_REQUEST_CODE);
                        } else {
                            ToastUtils.showShortWarning(UserCenterActivity.this, getString(R.string.no_camera_permission));
                        }
                    }
                });
    }

    public void selectPhoto() {
        Intent intent;
        // Before KitKat, a GET_CONTENT request filtered to images is used; later versions pick
        // from the media store. Either way the chosen image comes back as data.getData().
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, IMAGE_REQUEST_CODE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any result other than RESULT_CANCELED is handled.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    // A gallery result with no intent is ignored.
                    if (data != null)
                        resizeImage(data.getData());
                    break;
                case CAMERA_REQUEST_CODE:
                    // The crop starts only if the camera actually wrote the file. cameraFile may
                    // have come back from saved state after the activity was recreated.
                    if (cameraFile != null && cameraFile.exists()) {
                        // Builds the URI by the same version rule as takePhoto, so the crop app
                        // can read the file.
                        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                                FileProvider.getUriForFile(context,
                                        getApplicationContext().getPackageName()+".provider",
                                        cameraFile) :
                                Uri.fromFile(cameraFile);
                        resizeImage(uri);
                    }

                    break;
                case RESIZE_CODE:
                    // The crop result holds the bitmap itself; handleImage takes it from there.
                    handleImage(data);
                    break;
            }
        }
    }

    /**
     * Because the crop was asked for return-data, the bitmap comes back as the "data" extra. If
     * the intent or its extras are missing, nothing is uploaded; an exception is printed and
     * skipped.
     */
    private void handleImage(Intent picdata) {
        if (picdata != null) {
            Bundle bundle = picdata.getExtras();
            if (bundle != null) {
                try {
                    photo = bundle.getParcelable("data");
                    doUpload(photo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Sends the bitmap as bytes together with the session id, or an empty id when there is no
     * user. The loading tip shows until uploadSuccess dismisses it.
     */
    private void doUpload(Bitmap photo) {
        mPresenter.uploadAvatar(ImageUtils.bitmapToBytes(photo),
                userInfo != null ? userInfo.getSessionId() : "");
        if (loadingTip != null) {
            loadingTip.setLoadingTip(SipLoadingTip.LoadStatus.Loading);
        }
    }

    /**
     * Asks a crop activity for a 1:1 region scaled to 360 by 360 pixels. The result comes back as
     * a bitmap in the intent extras rather than as a file.
     */
    public void resizeImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 给目标应用一个临时授权
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // The explicit image type lets the crop app accept both file and content URIs.
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 360);
        intent.putExtra("outputY", 360);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESIZE_CODE);

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved after super; a null cameraFile is saved as null and restored as null.
        outState.putSerializable("CAMERA_FILE", cameraFile);
    }

    /**
     * Launches this screen from any context.
     */
    public static void startUI(Context context) {
        context.startActivity(new Intent(context, UserCenterActivity.class));
    }

    @Override
    public void uploadSuccess(UserInfo userInfo) {
        // Shows the local cropped bitmap at once instead of reloading the avatar from the server.
        mIvAvatar.setImageBitmap(photo);
        ToastUtil.showToast(UserCenterActivity.this, getString(R.string.upload_avatar_success));
        if (userInfo != null) {
            // The session is updated only when the server returns user info.
            UserSession.getInstance(UserCenterActivity.this).updateUserInfo(userInfo);
        }

        // This post also reaches this activity's own subscription, so updateUI runs again.
        RxBus.getInstance().post("USER_INFO_CHANGE", true);

        if (loadingTip != null) {
            loadingTip.setLoadingTip(SipLoadingTip.LoadStatus.Dismiss);
        }
    }
}
