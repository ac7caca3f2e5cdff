package com.galvevio.anycheckclient.historyfragments;

import android.support.v4.app.FragmentActivity;

/**
 * 历史数据界面基类
 */
public class BaseFragmentActivity extends FragmentActivity
{

}
