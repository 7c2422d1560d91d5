package com.talvobex.zdl.txdsportshuimin.aty.userlogin;

import android.app.Activity;

//密码登录
public class LoginPasswordActivity extends Activity {
}
