/*
 * Shows a screen titled 信箱 that lists question-and-answer records passed in through the starting
 * intent. findViewById reads the serialized Studiovos list and the teacher string from the extras,
 * and processLogic then attaches the inner adapter to the list view, so the extras must be read
 * before the adapter is built. The adapter binds each Studiovo into a recycled row cached in a
 * ViewHelper. It takes the asker's avatar and nickname from sp and the answerer's avatar from
 * teacher. Rows with an empty answer hide every answer view.
 */
package com.velvaren.group.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.entity.Studiovo;

import java.util.ArrayList;

/**
 * 直播间答疑界面
 */
public class MyStudioQuestionActivtiy extends BaseActivity {
	
	/**
	 * Records from the intent extra; getCount and getView read this field directly, so it must be
	 * set before the list lays out.
	 */
	private ArrayList<Studiovo> studiovos;
	/**
	 * Image address for the answerer avatar; when it is null or empty, no image is loaded into the
	 * row.
	 */
	public String teacher;
	private ListView prlvQuestion;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.my_studio_question);
	}

	@Override
	protected void findViewById() {
		studiovos=(ArrayList<Studiovo>) getIntent().getSerializableExtra("Studiovos");
		teacher=getIntent().getStringExtra("teacher");
		((TextView)findViewById(R.id.common_title)).setText("信箱");
		prlvQuestion=(ListView) findViewById(R.id.prlv_my_question);
	}

	@Override
	protected void setListener() {
	
	}

	@Override
	protected void processLogic() {
		MyStudioQuestionAdapter adapter=new MyStudioQuestionAdapter();
		prlvQuestion.setAdapter(adapter);
	}

	class MyStudioQuestionAdapter extends BaseAdapter {
		private  LayoutInflater inflater;

		public MyStudioQuestionAdapter() {
			this.inflater = LayoutInflater.from(MyStudioQuestionActivtiy.this);

		}

		@Override
		public int getCount() {
			return studiovos.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHelper holder = null;
			// A null convertView means there is no row to recycle, so the row is inflated and its
			// child views are cached in a ViewHelper tag; otherwise the tag's views are reused.
			if (convertView == null) {
				holder = new ViewHelper();
				convertView = inflater.inflate(R.layout.my_studio_question_item, null);
				holder.iv_question_header=(ImageView) convertView.findViewById(R.id.iv_question_header);
				holder.iv_answer_header=(ImageView) convertView.findViewById(R.id.iv_answer_header);
				holder.tv_question_nike=(TextView) convertView.findViewById(R.id.tv_question_nike);
				holder.tv_answer_nike=(TextView) convertView.findViewById(R.id.tv_answer_nike);
				holder.tv_question_time=(TextView) convertView.findViewById(R.id.tv_question_time);
				holder.tv_answer_time=(TextView) convertView.findViewById(R.id.tv_answer_time);
				holder.tv_question_content=(TextView) convertView.findViewById(R.id.tv_question_content);
				holder.tv_answer_content=(TextView) convertView.findViewById(R.id.tv_answer_content);
				holder.v_dash_line=convertView.findViewById(R.id.v_dash_line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHelper) convertView.getTag();
			}
			// The dash line is drawn in a software layer on every bind, on both new and recycled
			// rows.
			holder.v_dash_line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			
			Studiovo vo=studiovos.get(position);
			// The question side always shows the signed-in user's avatar and nickname from sp, not
			// values from vo.
			displayImage(sp.getAccImageUrl(), holder.iv_question_header);
			
			// When teacher is empty, the answer avatar keeps whatever image a recycled row last
			// displayed.
			if(!TextUtils.isEmpty(teacher)){
				displayImage(teacher, holder.iv_answer_header);
			}
			
			holder.tv_question_nike.setText(sp.getNickname());
			// Replacing T with two spaces splits a timestamp of the form dateTtime into date and
			// time for display.
			holder.tv_question_time.setText(vo.QuestionTime.replace("T", "  "));
			holder.tv_question_content.setText(vo.Question);
			
			// Both branches set the visibility of every answer view, because a recycled row may
			// carry the other state from an earlier position.
			if(TextUtils.isEmpty(vo.Answer)){
				holder.v_dash_line.setVisibility(View.GONE);
				holder.tv_answer_nike.setVisibility(View.GONE);
				holder.tv_answer_content.setVisibility(View.GONE);
				holder.tv_answer_time.setVisibility(View.GONE);
				holder.iv_answer_header.setVisibility(View.GONE);
			}else{
				holder.v_dash_line.setVisibility(View.VISIBLE);
				holder.tv_answer_nike.setVisibility(View.VISIBLE);
				holder.tv_answer_content.setVisibility(View.VISIBLE);
				holder.iv_answer_header.setVisibility(View.VISIBLE);
				holder.tv_answer_time.setVisibility(View.VISIBLE);
				holder.tv_answer_nike.setText(vo.ToUserName);
				holder.tv_answer_content.setText(vo.Answer);
				holder.tv_answer_time.setText(vo.AnswerTime.replace("T", "  "));
			}
			return convertView;
		}

	}
	/**
	 * Holds a row's child views so that getView looks them up once per inflated row instead of on
	 * every bind.
	 */
	class ViewHelper {

		public ImageView iv_question_header,iv_answer_header;
		public TextView tv_question_nike,tv_answer_nike,
		tv_question_time,tv_answer_time,tv_question_content
		,tv_answer_content;
		public View v_dash_line;
	}
}
