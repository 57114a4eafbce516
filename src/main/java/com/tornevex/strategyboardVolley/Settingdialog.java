/*
 * A panel over the board that sets pen colour and width and adds coloured magnets. init inflates
 * its layout, registers the click and spinner listeners and keeps the three counter views. Magnets
 * go into a static list shared with MainActivity, which saves from it and empties it by calling
 * removeMagnet until it returns 0. Each added magnet is placed on MainActivity's static root
 * layout and raises the counter for its colour. Spinner changes are turned into a colour and a
 * width and sent to MainActivity's static board.
 */
package com.tornevex.strategyboardVolley;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 設定コンソールのクラス
 * 磁石の更新・追加・削除(全部)の操作を行う。
 * 
 */
public class Settingdialog extends CustomSettingView implements AdapterView.OnItemSelectedListener, View.OnClickListener{
	private Spinner pSpn_color,pSpn_point;
	//static
	public static TextView pTxt_MagnetRedNum,pTxt_MagnetBlueNum,pTxt_MagnetBlackNum;
	/**
	 * Shared with MainActivity, which reads it when saving and empties it when returning to the
	 * list.
	 */
	public static List<Magnet> pListMagnet= new ArrayList<Magnet>();
	
	public Settingdialog(Context context) {
		this(context, null);
	}
	public Settingdialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/* (非 Javadoc)
	 * initメソッド。xmlをインフレートし、ボタンなどの設定を行う。
	 * @see com.tornevex.strategyboardVolley.CustomSettingView#init()
	 */
	void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.custom_setting_view,this);
		//ObjectView取得
		findViewById(R.id.imageView).setOnClickListener(this);
		findViewById(R.id.TextView4_1).setOnClickListener(this);
		findViewById(R.id.TextView4_2).setOnClickListener(this);
		findViewById(R.id.TextView4_3).setOnClickListener(this);
		pSpn_point = findViewById(R.id.spinner2);
		pSpn_color = findViewById(R.id.spinner3);
		// 初回の通知でボードに黒・太さ10を渡す(リスナ設定前に選択すること)
		pSpn_color.setSelection(1);
		pSpn_point.setSelection(1);
		pSpn_point.setOnItemSelectedListener(this);
		pSpn_color.setOnItemSelectedListener(this);
		// These counters are the same three views wired above as add buttons.
		pTxt_MagnetRedNum = findViewById(R.id.TextView4_1);
		pTxt_MagnetBlueNum = findViewById(R.id.TextView4_2);
		pTxt_MagnetBlackNum = findViewById(R.id.TextView4_3);
	}
	
	/**
	 * addMagnet：pRlayoutに乗せる磁石を追加する
	 * @param aResId : 画像リソース
	 * @param aStr : 文字列
	 * @param aPox : x座標
	 * @param aPoy : y座標
	 */
	public void addMagnet(int aResId, String aStr, int aPox, int aPoy) {
		//新たな磁石を作成
		Magnet magnet = new Magnet(getContext());
		//画像リソースをセット
		magnet.setImageResource(aResId);
		//磁石に文字を乗せる
		magnet.setText(aStr);
		//磁石リストに追加
		Settingdialog.pListMagnet.add(magnet);
		// The layout params are cast only after addView, once the parent has assigned the magnet
		// its params; the margins then place it, such as 10,10 for a new red magnet.
		MainActivity.pRlayout.addView(magnet);
		//位置を変更
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) magnet.getLayoutParams();
		params.leftMargin = aPox;
		params.topMargin = aPoy;
		magnet.setLayoutParams(params);
		
		
		//それぞれの所持数を更新
		switch(aResId){
		// Example: a black counter showing "2" becomes "3"; any other resource id leaves every
		// counter unchanged.
		case R.drawable.ic_action_black:
			pTxt_MagnetBlackNum.setText(String.valueOf(Integer.parseInt(pTxt_MagnetBlackNum.getText().toString())+1));
			break;
		case R.drawable.ic_action_blue:
			pTxt_MagnetBlueNum.setText(String.valueOf(Integer.parseInt(pTxt_MagnetBlueNum.getText().toString())+1));
			break;
		case R.drawable.ic_action_red:
			pTxt_MagnetRedNum.setText(String.valueOf(Integer.parseInt(pTxt_MagnetRedNum.getText().toString())+1));
			break;
		}
		
	}
	
	/* (非 Javadoc)
	 * addMagnetメソッド。labelなしで磁石を追加する時に使う
	 * @see com.tornevex.strategyboardVolley.Settingdialog#addMagnet(int, java.lang.String, int, int)
	 */
	public void addMagnet(int aResId, int aPox, int aPoy) {
		// Magnets added from the panel carry an empty label.
		addMagnet(aResId, "", aPox, aPoy);
	}
	/**
	 * removeMagnet：リストの最後の磁石を削除する
	 */
	public int removeMagnet() {
		//最後の要素を削除		
			//磁石が一つ以上あれば1個削除
		if(pListMagnet.size() >0) {
			//boardコントローラに乗せた後に破棄されるので描画されなくなる
			pListMagnet.get(pListMagnet.size()-1).removeMagnet();
		}
		// Returns the size after the call; MainActivity's loop stops only when the magnet's own
		// removeMagnet has taken it out of pListMagnet.
		return pListMagnet.size();
	}
		
		
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView:
			//設定画面を消す
			setVisibility(View.GONE);
			break;
		case R.id.TextView4_1:
			// Red magnets start at (10,10); blue and black magnets start at (20,20).
			addMagnet(R.drawable.ic_action_red, 10, 10);
			break;
		case R.id.TextView4_2:
			addMagnet(R.drawable.ic_action_blue, 20, 20);
			break;
		case R.id.TextView4_3:
			addMagnet(R.drawable.ic_action_black, 20, 20);
			break;
		}
		
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Both spinners share this handler, which reads both current positions whichever one
		// changed.
		switch (parent.getId()) {
		case R.id.spinner2:
		case R.id.spinner3:
			// Example: colour position 2 with width position 3 gives red at 40; colour position 0
			// gives a transparent pen, and positions outside 0–5 keep transparent and 0.
			int penColor = Color.TRANSPARENT;
			switch (pSpn_color.getSelectedItemPosition()) {
			case 0:penColor = Color.TRANSPARENT;break;
			case 1:penColor = Color.BLACK;break;
			case 2:penColor = Color.RED;break;
			case 3:penColor = Color.BLUE;break;
			case 4:penColor = Color.YELLOW;break;
			case 5:penColor = Color.GREEN;break;
			}
			int penSize = 0;
			switch (pSpn_point.getSelectedItemPosition()) {
			case 0:penSize = 5;break;
			case 1:penSize = 10;break;
			case 2:penSize = 20;break;
			case 3:penSize = 40;break;
			case 4:penSize = 60;break;
			case 5:penSize = 80;break;
			}
			MainActivity.pMemo_hw.setPenParam(penColor, penSize, 0xFF);
			break;

		}
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	}
