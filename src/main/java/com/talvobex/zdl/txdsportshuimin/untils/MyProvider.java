/*
 * Empty FileProvider subclass; all content-URI behaviour comes from the support-library base
 * class.
 */
package com.talvobex.zdl.txdsportshuimin.untils;

import android.support.v4.content.FileProvider;

public class MyProvider extends FileProvider {
}
