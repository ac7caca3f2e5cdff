/*
 * Shows one stored body-composition record that the starting Intent passes as a Serializable extra
 * under the key "MyData". onCreate hides the window title and inflates the layout. It then calls
 * initView, which binds every TextView field, before copying the record's values into those views.
 * The title bar's back arrow closes the screen and its confirm button is hidden. The other
 * lifecycle and click overrides only call through to the base class or do nothing.
 */
package com.galvevio.anycheckclient.testactivity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvevio.anycheckclient.beans.Tichengfenlistbean;
import com.galvevio.anycheckclient.mainactivity.BaseActivity;
import com.galvevio.manbingclient.anycheckclient.R;

public class TichengfenDetailActivity extends BaseActivity implements OnClickListener {
	private RelativeLayout titlebar;			//标题栏
	private TextView				tvTitlebar_title;		/*标题*/
	private ImageView				ivTitlebar_back;		/*返回*/
	private Button					btnTitlebar_confirm;	/*确认*/
	/**
	 * Each of these is bound once in initView and written in onCreate only when a record is
	 * present.
	 */
	private TextView testime,valuetest1,	valuerange1,	valuetest2,	valuerange2,	valuetest3,	valuerange3,
							valuetest4,	valuerange4,	valuetest5,	valuerange5,	valuetest6,	valuerange6,	prdue1,
							prdue2,	prdueValue2,	prdue3,	prdueValue3,	testreult1,	testvalue1,	testreult2,	
							testvalue2,	testreult3,	testvalue3,	testreult4,	testvalue4	,testreult5	,testvalue5	,chuzhi,jirouliang,tishuifenliang ,	
							value1,value2,value3,value4,value5;;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires this request before setContentView, so the two calls cannot swap.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.tichengfendetailhistory);
		// Must run before the setText calls below, because until then every view field is still
		// null.
		initView();
		Tichengfenlistbean Data=(Tichengfenlistbean) this.getIntent().getExtras().getSerializable("MyData");
		// When the extras hold no record under "MyData", nothing is filled in and the views keep
		// their layout text.
		if(Data!=null)
		{
			testime.setText(Data.getCreateTime());
			valuetest1.setText(Data.getFatRate());
			// Each measured value is paired with the matching reference range from the record's
			// scope object, read again on each line.
			valuerange1.setText(Data.getScope().getFatRate() );
			valuetest2.setText(Data.getFat());
			valuerange2.setText(Data.getScope().getFat());
		
			valuetest3.setText(Data.getMuscle());
			valuerange3.setText(Data.getScope().getMuscle());
			valuetest4.setText(Data.getWaterRate());
			valuerange4.setText(Data.getScope().getWaterRate());
			valuetest5.setText(Data.getViscera());
			valuetest6.setText(Data.getBasicMetabolism());
			// The string concatenation turns the metabolism range into text for setText.
			valuerange6.setText(Data.getScope().getMetabolism()+"");
			prdue1.setText(Data.getResult());
			prdue2.setText(Data.getWeightAdjust());
			prdueValue2.setText(Data.getIdealWeight());
			prdue3.setText(Data.getMuscleAdjust());
			prdueValue3.setText(Data.getFatAdjust());
			// For each of the five segment pairs below, the last two characters are cut off, so a
			// 6-character value shows its first 4. Every one of these strings must be at least 2
			// characters long; otherwise the end index is negative and subSequence throws.
			testreult1.setText(Data.getZuobiFat().subSequence(0,Data.getZuobiFat().length()-2));
			testvalue1.setText(Data.getZuobiMuscle().subSequence(0, Data.getZuobiMuscle().length()-2));
			testreult2.setText(Data.getYoubiFat().subSequence(0,Data.getYoubiFat().length()-2));
			testvalue2.setText(Data.getYoubiMuscle().subSequence(0,Data.getYoubiMuscle().length()-2));
			testreult3.setText(Data.getZuotuiFat().subSequence(0,Data.getZuotuiFat().length()-2));
			testvalue3.setText(Data.getZuotuiMuscle().subSequence(0,Data.getZuotuiMuscle().length()-2));
			testreult4.setText(Data.getYoutuiFat().subSequence(0,Data.getYoutuiFat().length()-2));
			testvalue4.setText(Data.getYoutuiMuscle().subSequence(0,Data.getYoutuiMuscle().length()-2));
			testreult5.setText(Data.getQuganFat().subSequence(0,Data.getQuganFat().length()-2));
			testvalue5.setText(Data.getQuganMuscle().subSequence(0,Data.getQuganMuscle().length()-2));
			// The captions are joined to the raw values, so the values are shown exactly as the
			// record stores them.
			chuzhi.setText("除脂肪量："+Data.getExceptFat());
			// This reuses the same muscle value already shown in valuetest3.
			jirouliang.setText("肌肉量："+ Data.getMuscle());
			tishuifenliang.setText( "体水分量："+Data.getWater());
			value1.setText(" 细胞内液 "+ Data.getFic());
			value2.setText("细胞外液  "+ Data.getFoc());
			value3.setText("蛋白质        "+ Data.getProtein());
			value4.setText("骨骼量        "+Data.getBmc());
			// This reuses the fat value already shown in valuetest2.
			value5.setText("体脂肪量 "+ Data.getFat());
		}
	}
	
	private void initView(){	
		titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		// The title-bar children are looked up inside titlebar, while the other views are looked
		// up in the whole content view.
		tvTitlebar_title = (TextView) titlebar.findViewById(R.id.tvTitlebar_title);
		tvTitlebar_title.setText("体成分详情");
		ivTitlebar_back = (ImageView) titlebar.findViewById(R.id.ivTitlebar_back);
		btnTitlebar_confirm = (Button) titlebar.findViewById(R.id.btnTitlebar_confirm);
		
		ivTitlebar_back.setVisibility(View.VISIBLE);
		// Back handling uses its own listener rather than the activity's onClick.
		ivTitlebar_back.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				TichengfenDetailActivity.this.finish();
			}
		});
		
		// GONE hides the button and also gives up its layout space.
		btnTitlebar_confirm.setVisibility(View.GONE);
		testime = (TextView)findViewById(R.id.testime);
		 valuetest1 = (TextView)findViewById(R.id.valuetest1);
		 valuerange1 = (TextView)findViewById(R.id.valuerange1);
		valuetest2 = (TextView)findViewById(R.id.valuetest2);
		valuerange2= (TextView)findViewById(R.id.valuerange2);
		 valuetest3= (TextView)findViewById(R.id.valuetest3);
		valuerange3= (TextView)findViewById(R.id.valuerange3);
		valuetest4= (TextView)findViewById(R.id.valuetest4);
		valuerange4= (TextView)findViewById(R.id.valuerange4);
		valuetest5= (TextView)findViewById(R.id.valuetest5);
		valuerange5= (TextView)findViewById(R.id.valuerange5);
		valuetest6= (TextView)findViewById(R.id.valuetest6);
		valuerange6= (TextView)findViewById(R.id.valuerange6);
		 prdue1= (TextView)findViewById(R.id.prdue1);
		prdue2= (TextView)findViewById(R.id.prdue2);
		 prdueValue2= (TextView)findViewById(R.id.prdueValue2);
		 prdue3= (TextView)findViewById(R.id.prdue3);
		 prdueValue3= (TextView)findViewById(R.id.prdueValue3);
		 testreult1= (TextView)findViewById(R.id.testreult1);
		 testvalue1= (TextView)findViewById(R.id.testvalue1);
		 testreult2= (TextView)findViewById(R.id.testreult2);
		 testvalue2= (TextView)findViewById(R.id.testvalue2);
		 testreult3= (TextView)findViewById(R.id.testreult3);
		 testvalue3= (TextView)findViewById(R.id.testvalue3);
		testreult4= (TextView)findViewById(R.id.testreult4);
		testvalue4= (TextView)findViewById(R.id.testvalue4);
		 testreult5= (TextView)findViewById(R.id.testreult5);
		testvalue5= (TextView)findViewById(R.id.testvalue5);
		
	chuzhi=(TextView)findViewById(R.id.chuzhi);
jirouliang=(TextView)findViewById(R.id.jirouliang);
tishuifenliang=(TextView)findViewById(R.id.tishuifenliang);
value1=(TextView)findViewById(R.id.value1);
value2=(TextView)findViewById(R.id.value2);
value3=(TextView)findViewById(R.id.value3);
value4=(TextView)findViewById(R.id.value4);
value5=(TextView)findViewById(R.id.value5);

		
	}
	
	@Override
	public void onResume() {
		// Only defers to BaseActivity.
		super.onResume();

	}
	
	@Override
	public void onPause() {
		super.onPause();
	}


	@Override
	public void onClick(View v) {
		// With only a default branch, any click delivered here changes nothing.
		switch (v.getId()) {
			
			default:
				break;
		}
	}
}
