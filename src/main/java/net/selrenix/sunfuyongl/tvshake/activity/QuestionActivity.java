/*
 * Shows one question with radio-button options built from a pipe-separated string extra and
 * returns the chosen option's letter. The "question" extra is split on '|': the first part is the
 * question text and each later part becomes an option tagged A, B, C and so on. The submit button
 * puts that letter under "answer" in the launching Intent and finishes with RESULT_OK.
 */
package net.selrenix.sunfuyongl.tvshake.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import net.selrenix.sunfuyongl.tvshake.R;
import net.selrenix.sunfuyongl.tvshake.annotation.ContentView;
import net.selrenix.sunfuyongl.tvshake.annotation.Widget;

/**
 * <p>
 * 类名: QuestionActivity
 * </p>
 * <p>
 * 描述: 题目界面
 * </p>
 * 
 */
@ContentView(R.layout.activity_question)
public class QuestionActivity extends BaseActivity {

	@Widget(id = R.id.question)
	private TextView tvQuestion;

	@Widget(id = R.id.container)
	private RadioGroup rgAnswer;

	@Widget(id = R.id.btn_ok)
	private Button btnSubmit;

	/**
	 * Stays null until an option is checked, so submitting without a choice returns a null answer.
	 */
	private String answer;

	@Override
	protected void initView() {
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getIntent().putExtra("answer", answer);
				setResult(RESULT_OK,getIntent());
				finish();
			}
		});
		
		String[] strs = getIntent().getStringExtra("question").split("\\|");
		// finish() does not stop this method; with only one part the code below still sets the
		// question and the loop adds no options.
		if (strs.length<=1) finish();
		
		tvQuestion.setText(strs[0]);
		final RadioButton[] btns = new RadioButton[strs.length-1];
		for (int i = 0; i < strs.length-1; i++) {
			btns[i] = new RadioButton(this);
			// For example "Q|x|y" gives question "Q", option "x" tagged "A" and option "y" tagged
			// "B".
			btns[i].setTag((char)('A'+i)+"");
			btns[i].setText(strs[i+1]);
			// The id equals the array index, which lets the change listener index btns directly
			// with checkedId.
			btns[i].setId(i);
			rgAnswer.addView(btns[i]);
		}
		
		rgAnswer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (btns[checkedId].isChecked())
					answer = (String) btns[checkedId].getTag();
			}
		});
	}
}
