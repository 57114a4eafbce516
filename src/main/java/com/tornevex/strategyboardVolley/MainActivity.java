/*
 * A single-activity board app that switches between a list of saved boards and an editor, where a
 * drawing view and movable magnets sit over a court background. The list is rebuilt from the
 * memoData table each time it is shown. Tapping a row loads that row's bitmap, court drawable and
 * title, then re-adds each matching magnetData row through the settings panel. Saving writes the
 * bitmap and title to memoData and rewrites the board's magnet rows from the panel's shared static
 * magnet list. pSelectId ties load, save and delete together: 0 marks an unsaved board, and any
 * other value is the row's _id.
 */
package com.tornevex.strategyboardVolley;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends Activity implements View.OnClickListener{

	//ビュー
	private ImageView pActionbar_iv_new,pActionbar_iv_eraser,pActionbar_iv_save,pActionbar_iv_setting;
	/**
	 * Static so the settings panel can push pen changes to the board without holding a reference
	 * to this activity.
	 */
	public static HandWriteView2 pMemo_hw;	//書画。ボード部分
	private ListView pMemo_list;			//リスト。メモ選択画面
	/**
	 * Static because Settingdialog adds magnet views straight onto this root layout.
	 */
	public static RelativeLayout pRlayout;	//画面の大部分。この上に色々貼り付けていく 
	private Settingdialog pSettingdialog;	//設定コンソール
	private View pAdView;
	//保持。
	private DbHelper pDBHelper;				//SQliteヘルパー
	/**
	 * Reset to 0 whenever the list is shown; after a first save it takes the row id returned by
	 * insert.
	 */
	private Long	pSelectId = 0L;			//編集中のボードID。新規の場合0
	/**
	 * Written to memoData only on insert, so the update branch of save never changes a stored
	 * board's court.
	 */
	private Integer pCoatId = R.drawable.volley1;				//選択されたコートのid。
	/**
	 * Prefills the title box in the save dialog; cleared when returning to the list after save or
	 * delete, but not on first display.
	 */
	private String pTmpMemoTitle="";		//ボード読み込み時にその時のボードタイトルを保持する。
	
	/**
	* onCreate
	*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Inflated by hand and kept in pRlayout so later magnets can be added as children of this
		// same layout.
		pRlayout = (RelativeLayout)getLayoutInflater().inflate(R.layout.activity_main, null);
		setContentView(pRlayout);

		//ボタン関係 
		getActionBar().setDisplayShowHomeEnabled(false); // アイコンを消す
		getActionBar().setIcon(null);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);

       // The custom bar layout fills the whole action bar; the four buttons are looked up after it
       // has been attached.
       LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
       View mCustomBarView = inflater.inflate(R.layout.actionbar_layout, null);
       ActionBar.LayoutParams lp1 = new ActionBar.LayoutParams(
                                                       ActionBar.LayoutParams.MATCH_PARENT,
                                                       ActionBar.LayoutParams.MATCH_PARENT);
       getActionBar().setCustomView(mCustomBarView, lp1);

		pActionbar_iv_new = findViewById(R.id.actionbar_iv_new);
		pActionbar_iv_eraser = findViewById(R.id.actionbar_iv_eraser);
		pActionbar_iv_save = findViewById(R.id.actionbar_iv_save);
		pActionbar_iv_setting = findViewById(R.id.actionbar_iv_setting);
		
		pMemo_hw = findViewById(R.id.memo_hw);
		pMemo_list= findViewById(R.id.memo_list);
		pSettingdialog = findViewById(R.id.memo_cSetView);
		pAdView = findViewById(R.id.adView);
		//リスナ設定
		pActionbar_iv_new.setOnClickListener(this);
		pActionbar_iv_eraser.setOnClickListener(this);
		pActionbar_iv_save.setOnClickListener(this);
		pActionbar_iv_setting.setOnClickListener(this);
		
		//DBヘルパー。メモリストに必要。
		pDBHelper = new DbHelper(getApplicationContext());
		
		//表示設定。リストを表示する。
		showMemoList(true);

		pMemo_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//クリックされたitemに保持されているID。
				pSelectId = Long.parseLong(((TextView) view.findViewById(R.id.memoList_no)).getText().toString());
			    
				//ID解析。データを取得しボードに読み込む。
			    //pSelectIdは_idである。
				Cursor cursor = pDBHelper.db.rawQuery("SELECT * FROM memoData WHERE _id="+pSelectId.toString(), null);
	    		cursor.moveToFirst();				
	    		// Bitmap, court id and title all come from the same row, and the court id is
	    		// reapplied as the board's background.
	    		pMemo_hw.setBitMapfromBLOB(cursor.getBlob(cursor.getColumnIndex("memodata")));
	    		pCoatId = cursor.getInt(cursor.getColumnIndex("coatid"));
	    		pMemo_hw.setBackgroundResource(pCoatId);
	    		//読み込まれたタイトルを保持
	    		pTmpMemoTitle = cursor.getString(cursor.getColumnIndex("memotitle"));
	    		cursor.close();
	    		//磁石も読み込む
				Cursor cursor2 = pDBHelper.db.rawQuery("SELECT * FROM magnetData WHERE _id="+pSelectId.toString(), null);
				// Several magnet rows can share one board _id; each is re-created with its label
				// and its saved left/top passed as margins.
				for(boolean hasRow = cursor2.moveToFirst(); hasRow; hasRow = cursor2.moveToNext())
				{
					pSettingdialog.addMagnet(cursor2.getInt(cursor2.getColumnIndex("resid")), cursor2.getString(cursor2.getColumnIndex("label")), cursor2.getInt(cursor2.getColumnIndex("posx")), cursor2.getInt(cursor2.getColumnIndex("posy")));
				}
				cursor2.close();
	    		
	    		// The editor is shown only after the board and its magnets are fully loaded.
	    		showEdit();
		}
		});
		
		/**
		 * 広告まわり
		 */
		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        // The listed device ids are registered as test devices so that those devices are served
        // test ads.
        AdView adView = this.findViewById( R.id.adView );
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB") 
                .addTestDevice("F04CB2362D6C177E1A3E2C1A83F79A23")
                .addTestDevice("184BC97C342A697638BE9D674F9ED009")
                .build();
        adView.loadAd( adRequest );

	}
	
	/**
	 * メモ編集画面を表示
	 */
	private void showEdit()
	{
		// Editor mode: the new button hides, erase, save and settings appear, and the settings
		// panel starts hidden until its button is tapped.
		pActionbar_iv_new.setVisibility(View.INVISIBLE);
		pActionbar_iv_eraser.setVisibility(View.VISIBLE);
		pActionbar_iv_save.setVisibility(View.VISIBLE);
		pActionbar_iv_setting.setVisibility(View.VISIBLE);
		
		pMemo_hw.setVisibility(View.VISIBLE);
		pSettingdialog.setVisibility(View.INVISIBLE);
		pMemo_list.setVisibility(View.INVISIBLE);
		pAdView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * メモ一覧画面を表示。CustumListのコンストラクタ内でリストを作成する
	 */
	private void showMemoList(boolean aInitFlug)
	{
		// List mode is the mirror of showEdit, with the ad banner visible only here.
		pActionbar_iv_new.setVisibility(View.VISIBLE);
		pActionbar_iv_eraser.setVisibility(View.INVISIBLE);
		pActionbar_iv_save.setVisibility(View.INVISIBLE);
		pActionbar_iv_setting.setVisibility(View.INVISIBLE);
		
		pMemo_hw.setVisibility(View.INVISIBLE);
		pSettingdialog.setVisibility(View.INVISIBLE);
		pMemo_list.setVisibility(View.VISIBLE);
		pAdView.setVisibility(View.VISIBLE);
		
		//磁石削除処理
		while(pSettingdialog.removeMagnet()>0 ){}
		
		// The cursor stays open while the adapter uses it; it is closed on the next call once a
		// new adapter replaces it.
		Cursor cursor = pDBHelper.db.rawQuery("SELECT * FROM memoData", null);
	    CustomList customListAdapter = new CustomList(MainActivity.this, cursor, true);

	    //リスト作成
	    CustomList oldAdapter = (CustomList) pMemo_list.getAdapter();
	    // The old cursor is closed only after the new adapter is set, so the list never reads a
	    // closed cursor; on the first call there is no old adapter.
	    pMemo_list.setAdapter(customListAdapter);
	    if(oldAdapter != null) oldAdapter.getCursor().close();
	    
		pSelectId = 0L;
		// aInitFlug is true only on first creation, when there is no drawing or title to clear.
		if(!aInitFlug)
		{
			pMemo_hw.erase();
			pTmpMemoTitle = "";
		}
	}

	/**
	 * ボタンクリック時の処理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_iv_eraser://消しゴムボタン
			//今の状態を消すか質問するダイアログを表示。
			new AlertDialog.Builder(this)
	        .setMessage("ボードを削除しますか？")
	         .setPositiveButton("はい",
	            new DialogInterface.OnClickListener(){
	           // For a saved board, this deletes its memoData row and all its magnet rows; for an
	           // unsaved board it only discards the drawing. Both cases return to the list, which
	           // erases the board.
	           @Override
	           public void onClick(DialogInterface dialog, int which) {
				//はいがクリックされた。
	        		   //選択されていない＝新規作成中。そのまま何もしない
	        	   if(pSelectId != 0L)
	        	   {
			    		//選択されている＝既に存在する。選択IDからDBを削除
	        		   pDBHelper.db.execSQL("DELETE FROM memoData WHERE _id="+pSelectId.toString());
	        		   //磁石も削除
	        		   removeMagnetTable(pSelectId);
	        	   }
	   			//リスト画面に切り替える。
	       		showMemoList(false);
	           }
	         })
	         .setNeutralButton("いいえ", null)
	         .show();
			break;
		// The editor opens before the court dialog; if the dialog is dismissed, pCoatId keeps its
		// last value, such as the court of the last loaded board.
		case R.id.actionbar_iv_new://新規ボード
			//編集画面に切り替え
			showEdit();
			//コートを選択するダイアログ
			final String[] listItems = {"オールコート", "ハーフコート"};
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("コート選択").setItems(listItems, new DialogInterface.OnClickListener() {
			            @Override
			            public void onClick(DialogInterface dialog, int which) {
			                // The first item sets volley1 and the second sets volley2, both as
			                // background and as the id saved on insert.
			                switch (which) {
			                case 0:
			                	pMemo_hw.setBackgroundResource(R.drawable.volley1);
			                	pCoatId =  R.drawable.volley1;
			                    break;
			                case 1:
			                	pMemo_hw.setBackgroundResource(R.drawable.volley2);
			                	pCoatId =  R.drawable.volley2;
			                    break;
			                }
			            }
			    }).show();
			break;
			
		case R.id.actionbar_iv_save://保存
			//保存するか聞きにいく。
			final EditText editView = new EditText(this);
			//テキストボックスの内容を守る
			editView.setText(pTmpMemoTitle);
			// Choosing "no" leaves the board, its id and its magnets untouched in the editor.
			new AlertDialog.Builder(this)
	        .setTitle("ボードの内容を保存しますか？")
	        .setMessage("ボードのタイトル")
	        .setView(editView)
	        .setPositiveButton("はい",new DialogInterface.OnClickListener(){
	           @Override
	           public void onClick(DialogInterface dialog, int which) {
	             //はい
	   				final ContentValues contentValues = new ContentValues();
	   				// Overwrite path: the bitmap, title and timestamp are updated in the existing
	   				// row.
	   				if(pSelectId != 0L) { //選択されている＝保存済みなので上書き。
	   					//上書き用の処理
	   		        	//上書き保存
	   		        	contentValues.put("memodata", pMemo_hw.getBitMaptoBLOB());
	   		        	contentValues.put("memotitle", editView.getText().toString());
	   		        	contentValues.put("dateTime", System.currentTimeMillis());
	   		        	pDBHelper.db.update("memoData", contentValues, "_id=" + pSelectId.toString(), null);
	   		        	//磁石も一回更新する
	   		        	removeMagnetTable(pSelectId);
	   		        	addMagnetTable(pSelectId);
	   
	   		        	
	   				} else { //保存されていない新規保存情報
	   					//新規作成用の処理(はい)
	       				contentValues.put("memodata",pMemo_hw.getBitMaptoBLOB());
	       				contentValues.put("memotitle",editView.getText().toString());
	       				contentValues.put("dateTime", System.currentTimeMillis());
	       				// The insert returns the new row id, which then keys the magnet rows.
	       				contentValues.put("coatid", pCoatId);
	       				
	       				//新規作成ボードのIDを取得
		   				pSelectId = pDBHelper.db.insert("memoData", null, contentValues);
		   				//磁石を保存
		   				addMagnetTable(pSelectId);
	   					
	   				}
	   			//リスト画面に切り替える。
	       		showMemoList(false);
	           }
	         })
	         .setNegativeButton("いいえ", null)
	         .show();
			break;
			
		// The panel is shown over the editor and hides itself through its own close image.
		case R.id.actionbar_iv_setting://設定
			pSettingdialog.setVisibility(View.VISIBLE);
			break;
		}
		
	}
	
	
    /**
     * 磁石の情報をDBに追加
     * @param aSelectId
     */
    private void addMagnetTable(Long aSelectId)
    {
        //磁石を一個ずつ保存
        final ContentValues contentValues = new ContentValues();
        // One row per magnet, keyed by the board id in _id; the ContentValues is reused and
        // cleared for each row. Left and top are saved so the load path can pass them back to
        // addMagnet as margins.
        for(Magnet tmp : Settingdialog.pListMagnet) {
        	contentValues.clear();
	    	contentValues.put("_id", aSelectId);
	    	contentValues.put("resid",tmp.pResId);
	    	contentValues.put("label",tmp.pTXTView.getText().toString());
	    	contentValues.put("posx",tmp.getLeft());
	    	contentValues.put("posy",tmp.getTop());
	    	pDBHelper.db.insert("magnetData", null, contentValues);
      }
    }
    
    /**
     * 磁石の情報をDBから削除
     * @param aSelectId
     */
    private void removeMagnetTable(Long aSelectId)
    {
        // Removes every magnet row that belongs to the board, whatever their number.
        pDBHelper.db.execSQL("DELETE FROM magnetData WHERE _id="+aSelectId.toString());
    }
    
}
