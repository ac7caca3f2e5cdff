/*
 * Builds a profile page fragment. onCreateView inflates the layout, sets up a title bar whose
 * confirm button opens SettingActivity, restarts the shared ImageLoader, then fills the profile
 * header from fields of the anycheckclientApplication singleton and wires six rows to onClick.
 * Each row opens MangaeWebviewActivity with a "whichweb" extra equal to the row's own id name.
 * Adding a row therefore means adding both a view id and a case with a matching string.
 */
package com.galvevio.anycheckclient.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvevio.anycheckclient.base.FragmentBase;
import com.galvevio.anycheckclient.config.anycheckclientApplication;
import com.galvevio.manbingclient.anycheckclient.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ManageMainActivity extends FragmentBase implements OnClickListener
{
	private RelativeLayout danganguanli;

	private TextView name;
	private TextView property;
	private View mView;
	private RelativeLayout suifangjilu;
	private RelativeLayout pingcebaogao;	
	private RelativeLayout zhidaoyuanzhe;
	private RelativeLayout jingzhunganyu;
	private RelativeLayout xiaoguopinggu;	
	private ImageView doctorpic;
	
	private RelativeLayout titlebar;
	private ImageView ivTitlebar_back;
	private TextView tvTitlebar_title;
	private Button btnTitlebar_confirm;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mView must exist before initTitlebar and initview run, because both look up their views
		// inside it rather than in the activity.
		mView = inflater.inflate(R.layout.activity_managemain, null);
		initTitlebar();
		// The loader is torn down and set up again through initImageLoader3 before initview.
		// displayImage at the end of initview needs a loader that has been set up, and this
		// repeats on each view creation.
		ImageLoader.getInstance().destroy();
    	anycheckclientApplication.initImageLoader3(getActivity());

		initview();

		return mView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	
	}
	private void initview()
	{
		
		 
		danganguanli=(RelativeLayout) mView.findViewById(R.id.danganguanli);
		danganguanli.setOnClickListener(this);
		
		suifangjilu=(RelativeLayout) mView.findViewById(R.id.suifangjilu);
		suifangjilu.setOnClickListener(this);
		
		pingcebaogao=(RelativeLayout) mView.findViewById(R.id.pingcebaogao);
		pingcebaogao.setOnClickListener(this);
		
		zhidaoyuanzhe=(RelativeLayout) mView.findViewById(R.id.zhidaoyuanzhe);
		zhidaoyuanzhe.setOnClickListener(this);
		
		jingzhunganyu=(RelativeLayout) mView.findViewById(R.id.jingzhunganyu);
		jingzhunganyu.setOnClickListener(this);
		
		xiaoguopinggu=(RelativeLayout) mView.findViewById(R.id.xiaoguopinggu);
		xiaoguopinggu.setOnClickListener(this);
		
		doctorpic=(ImageView) mView.findViewById(R.id.doctorpic);
		name=(TextView) mView.findViewById(R.id.name);
		property=(TextView)mView.findViewById(R.id.property);
		
		name.setText(anycheckclientApplication.getInstance().username);
		String proString;
		// sex must be non-null here; any value other than "female", including an empty string, is
		// shown as "男".
		if (anycheckclientApplication.getInstance().sex.equals("female")) {
			proString="女";
		}
		else{
			proString="男";
		}
		// For example, sex "female", age 30 and no "A12" give "女  30岁  账号: A12".
		proString=proString+"  "+anycheckclientApplication.getInstance().age+"岁"+"  "+"账号: "+anycheckclientApplication.getInstance().no;
		// The summary is built before this check, but a null account number clears the whole line
		// instead of showing it.
		if(anycheckclientApplication.getInstance().no==null)
		{
			property.setText("");	
		}
		else{
			property.setText(proString);
		}
		
    	ImageLoader.getInstance().displayImage(anycheckclientApplication.getInstance().headImage, doctorpic);
 
	}
	private void initTitlebar() {
		titlebar = (RelativeLayout) mView.findViewById(R.id.titlebar);
		tvTitlebar_title = (TextView) titlebar.findViewById(R.id.tvTitlebar_title);
		// The title is left blank; the confirm button is relabelled and shown as the entry to
		// SettingActivity.
		tvTitlebar_title.setText("");
		ivTitlebar_back = (ImageView) titlebar.findViewById(R.id.ivTitlebar_back);
		btnTitlebar_confirm = (Button) titlebar.findViewById(R.id.btnTitlebar_confirm);
		btnTitlebar_confirm.setText("设置");
		btnTitlebar_confirm.setVisibility(View.VISIBLE);
		btnTitlebar_confirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(getActivity(), SettingActivity.class);				
				startActivity(intent);	
				
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	

	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}

	
	@Override
	public void onClick(View v) {
		// Each case sends the clicked row's id name as "whichweb", so the web screen receives one
		// of six fixed strings; clicks on any other view do nothing.
		switch (v.getId()) {
		case R.id.danganguanli:
			Intent intent=new Intent();
			intent.putExtra("whichweb", "danganguanli");
			intent.setClass(getActivity(), MangaeWebviewActivity.class);				
			startActivity(intent);				
			break;
		case R.id.pingcebaogao:
			Intent intent1=new Intent();
			intent1.putExtra("whichweb", "pingcebaogao");
			intent1.setClass(getActivity(), MangaeWebviewActivity.class);				
			startActivity(intent1);			
			break;
		case R.id.zhidaoyuanzhe:
			Intent intent2=new Intent();
			intent2.putExtra("whichweb", "zhidaoyuanzhe");
			intent2.setClass(getActivity(), MangaeWebviewActivity.class);				
			startActivity(intent2);				
			break;
		case R.id.jingzhunganyu:
			Intent intent3=new Intent();
			intent3.putExtra("whichweb", "jingzhunganyu");
			intent3.setClass(getActivity(), MangaeWebviewActivity.class);				
			startActivity(intent3);			
			
			break;
		case R.id.suifangjilu:
			Intent intent4=new Intent();
			intent4.putExtra("whichweb", "suifangjilu");
			intent4.setClass(getActivity(), MangaeWebviewActivity.class);				
			startActivity(intent4);				
			break;
		case R.id.xiaoguopinggu:
			Intent intent5=new Intent();
			intent5.putExtra("whichweb", "xiaoguopinggu");
			intent5.setClass(getActivity(), MangaeWebviewActivity.class);				
			startActivity(intent5);				
			break;

		default:
			break;
		}
	
	}


}
