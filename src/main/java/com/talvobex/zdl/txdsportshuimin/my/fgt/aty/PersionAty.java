/*
 * Edits the user's profile: avatar, nickname, sex and phone number. Each resume posts the token to
 * Member/memberBaseData and fills the views from the returned data. Tapping the avatar picks a
 * photo from the camera or gallery and uploads it to Member/uploadFile, keeping the returned id.
 * Save posts everything to Member/modBaseData. The fields id and loaded are shared between these
 * network callbacks and decide which values a reload may overwrite.
 */
package com.talvobex.zdl.txdsportshuimin.my.fgt.aty;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.util.JumpParameter;
import com.kongzue.baseframework.util.OnPermissionResponseListener;
import com.kongzue.baseokhttp.HttpRequest;
import com.kongzue.baseokhttp.listener.ResponseListener;
import com.kongzue.baseokhttp.util.Parameter;
import com.kongzue.dialog.listener.OnMenuItemClickListener;
import com.kongzue.dialog.util.TextInfo;
import com.kongzue.dialog.v2.BottomMenu;
import com.kongzue.takephoto.TakePhotoUtil;
import com.talvobex.zdl.ninetails.map.JSONUtils;
import com.talvobex.zdl.txdsportshuimin.R;
import com.talvobex.zdl.txdsportshuimin.aty.userlogin.ForgetPasswordActivity;
import com.talvobex.zdl.txdsportshuimin.base.BaseAty;
import com.talvobex.zdl.txdsportshuimin.untils.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.Map;

/**
 * 修改资料
 */
@Layout(R.layout.aty_persion)
public class PersionAty extends BaseAty implements View.OnClickListener {
	private ImageView   return_img;
	private TextView    tv_save, tv_shoujihao, tv_xingbie;
	private CircleImageView iv;
	private RelativeLayout  rl_xingbie, rl_xiugai_shoujihao, rl_mima;
	private EditText        et_name;
	/**
	 * Local path of the last picked photo. It is set in onGetPhotos just before its upload starts.
	 */
	private String selectImagePath; // 头像
	/**
	 * Avatar id sent as head_pic on save. It holds the server's data from a successful upload, or
	 * else head_pic_id. Once it is non-null, user() no longer loads the server avatar.
	 */
	private String id;
	/**
	 * Avatar id handed in by the opening screen. It stays null when no parameters arrive, and then
	 * save has no fallback id.
	 */
	private String head_pic_id;
	private boolean loaded; // the profile has been shown once

	@Override
	public void initViews() {
		super.initViews();
		tv_shoujihao = (TextView) findViewById(R.id.tv_shoujihao);
		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_xingbie = (TextView) findViewById(R.id.tv_xingbie);
		iv = (CircleImageView) findViewById(R.id.iv);
		rl_xingbie = (RelativeLayout) findViewById(R.id.rl_xingbie);
		rl_xiugai_shoujihao = (RelativeLayout) findViewById(R.id.rl_xiugai_shoujihao);
		rl_mima = (RelativeLayout) findViewById(R.id.rl_mima);
		et_name = (EditText) findViewById(R.id.et_name);
		return_img = (ImageView) findViewById(R.id.return_img);

		iv.setOnClickListener(this);
		rl_xingbie.setOnClickListener(this);
		rl_xiugai_shoujihao.setOnClickListener(this);
		rl_mima.setOnClickListener(this);
		return_img.setOnClickListener(this);
		tv_save.setOnClickListener(this);

		// The callback is registered once during view setup, so photos returned later from the
		// camera or gallery reach onGetPhotos.
		setPhotoCallback();
	}

	@Override
	public void setEvents() {

	}

	@Override
	public void initDatas(JumpParameter jumpParameter) {
		if (jumpParameter != null) {
			head_pic_id = jumpParameter.getString("head_pic_id");
		}

	}

	@Override
	protected void onResume() {
		// Reloads on every resume, including after returning from the camera, gallery or
		// ChangePhoneAty; after the first load only the phone number is taken again, so edits not
		// yet saved stay.
		super.onResume();
		user();
	}

	private void user() {
		HttpRequest.POST(me, "Member/memberBaseData", new Parameter()
				.add("token", token), new ResponseListener() {
			@Override
			public void onResponse(String response, Exception error) {
				if (error == null) {
					Map<String, String> stringStringMap = JSONUtils.parseKeyAndValueToMap(response);
					// Fields are applied only when code is "1". Any other code changes nothing and
					// leaves loaded false, so the next resume tries a full load again.
					if (stringStringMap.get("code").equals("1")) {
						Map<String, String> stringStringMap1 = JSONUtils.parseKeyAndValueToMap(stringStringMap.get("data"));
						// Only non-empty fields replace what is shown; missing or empty ones leave
						// the current view text as it is. A new avatar upload is not replaced.
						if (!loaded && id == null && stringStringMap1.get("head_pic") != null && !stringStringMap1.get("head_pic").equals("")) {
							Glide.with(me).load(stringStringMap1.get("head_pic")).placeholder(R.mipmap.logo).error(R.mipmap.logo).into(iv);
						}
						if (!loaded && stringStringMap1.get("sex") != null && !stringStringMap1.get("sex").equals("")) {
							// Server sex codes: 1 shows 男, 2 shows 女, and any other non-empty
							// value shows 保密. save maps these labels back to 1, 2 and 3.
							if (stringStringMap1.get("sex").equals("1")) {
								tv_xingbie.setText("男");
							} else if (stringStringMap1.get("sex").equals("2")) {
								tv_xingbie.setText("女");
							} else {
								tv_xingbie.setText("保密");
							}
						}
						if (stringStringMap1.get("account") != null && !stringStringMap1.get("account").equals("")) {
							tv_shoujihao.setText(stringStringMap1.get("account"));
						}
						if (!loaded && stringStringMap1.get("nickname") != null && !stringStringMap1.get("nickname").equals("")) {
							et_name.setText(stringStringMap1.get("nickname"));
						}
						// Set even when every field came back empty, so a later resume will not
						// fill those fields either.
						loaded = true;
					}

				} else {
					// A network error only shows a toast, and loaded stays false.
					ToastUtil.show("网络异常");
				}
			}
		});
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.return_img:
				finish();
				break;
			case R.id.iv:
				String[] photoOptions = new String[]{"拍照", "从相册选择"};
				BottomMenu.build(me, photoOptions, new OnMenuItemClickListener() {
					@Override
					public void onClick(String s, final int index) {
						// Storage and camera permissions are requested for both menu options. The
						// empty onFail means a refused request leaves the tap with no effect.
						requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, new OnPermissionResponseListener() {
							@Override
							public void onSuccess(String[] permissions) {
								// Index 0 is 拍照 and opens the camera; any other index opens the
								// gallery. The picture comes back through onActivityResult and the
								// callback set in setPhotoCallback().
								if (index == 0) {
									TakePhotoUtil.getInstance(me).doOpenCamera();
								} else {
									TakePhotoUtil.getInstance(me).doOpenGallery();
								}
							}

							@Override
							public void onFail() {
							}
						});
					}
				}).setMenuTextInfo(new TextInfo().setFontColor(me.getResources().getColor(R.color.blackColor))
				).setButtonTextInfo(new TextInfo().setFontColor(me.getResources().getColor(R.color.grayColor_666666))
				).showDialog();
				break;
			case R.id.rl_xingbie:
				String[] sexOptions = new String[]{"男", "女", "保密"};
				BottomMenu.build(me, sexOptions, new OnMenuItemClickListener() {
					@Override
					public void onClick(String s, int index) {
						// Only the label changes here. The choice reaches the server when save
						// turns the label into a code.
						if (index == 0) {
							tv_xingbie.setText("男");
						} else if (index == 1) {
							tv_xingbie.setText("女");
						} else {
							tv_xingbie.setText("保密");
						}
					}
				}).setMenuTextInfo(new TextInfo().setFontColor(me.getResources().getColor(R.color.blackColor))
				).setButtonTextInfo(new TextInfo().setFontColor(me.getResources().getColor(R.color.grayColor_666666))
				).showDialog();
				break;
			case R.id.rl_mima:
				// Opens ForgetPasswordActivity with name 设置密码 and an extra aaa entry, which that
				// screen reads.
				jump(ForgetPasswordActivity.class, new JumpParameter().put("name", "设置密码").put("aaa", "aaa"));
				break;
			case R.id.rl_xiugai_shoujihao:
				// Passes the number currently shown. This may still be the layout's initial text
				// if user() has not yet succeeded.
				jump(ChangePhoneAty.class, new JumpParameter().put("tel", tv_shoujihao.getText().toString()));
				break;
			case R.id.tv_save:
				save();
				break;
		}
	}

	private void save() {
		// Turns the label back into a server code. 男 gives 1 and 女 gives 2. 保密 or any other text,
		// including the layout's initial text, gives 3.
		int sex = tv_xingbie.getText().toString().equals("男") ? 1 : tv_xingbie.getText().toString().equals("女") ? 2 : 3;
		// If a photo was uploaded during this visit, id already holds the server's id. Otherwise
		// the opener's id is used. The assignment sticks, so later saves reuse it.
		if (id == null) {
			id = head_pic_id;
		}

		HttpRequest.POST(me, "Member/modBaseData", new Parameter()
				.add("token", token)
				.add("nickname", et_name.getText().toString())
				.add("sex", sex)
				.add("head_pic", id)
				.add("account", tv_shoujihao.getText().toString()), new ResponseListener() {
			@Override
			public void onResponse(String response, Exception error) {
				if (error == null) {
					Map<String, String> stringStringMap = JSONUtils.parseKeyAndValueToMap(response);
					// On code "1" the server message is shown and the screen closes. On any other
					// code the screen stays open with that message, so the user can correct and
					// save again.
					if (stringStringMap.get("code").equals("1")) {
						ToastUtil.show(stringStringMap.get("message"));
						finish();
					} else {
						ToastUtil.show(stringStringMap.get("message"));
					}
				} else {
					ToastUtil.show("网络异常");
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded so TakePhotoUtil can hand the chosen picture to the callback
		// set in setPhotoCallback.
		TakePhotoUtil.getInstance(me).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 拍照回调
	 */
	private void setPhotoCallback() {
		TakePhotoUtil.getInstance(me).setReturnPhoto(new TakePhotoUtil.ReturnPhoto() {
			@Override
			public void onGetPhotos(final String[] selectImagePaths) {

				// Only the first returned path is used. The upload starts at once, before and
				// apart from any save.
				selectImagePath = selectImagePaths[0];
				HttpRequest.POST(me, "Member/uploadFile", new Parameter()
						.add("img", new File(selectImagePath
						)), new ResponseListener() {
					@Override
					public void onResponse(String response, Exception error) {
						if (error == null) {
							Map<String, String> stringStringMap = JSONUtils.parseKeyAndValueToMap(response);
							if (stringStringMap.get("code").equals("1")) {
								// The preview and id change together, and only when the upload
								// returns code "1". Any other code keeps both the old picture and
								// the old id, so save still sends the previous avatar.
								id = stringStringMap.get("data");
								Glide.with(me).load(selectImagePaths[0])
										.into(iv);
							}
						} else {
							ToastUtil.show("网络异常");
						}

					}
				});


			}

			@Override
			public void onError(Exception e) {
				// Picker errors only show a toast and print the stack trace. id and the picture
				// stay as they were.
				Toast.makeText(me, "发生错误，请在Logcat查看详情", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		});
	}
}
