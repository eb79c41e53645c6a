/*
 * Binds a list of NewEventClause rows to star ratings with optional extra-clause checkboxes, and
 * reports results for the whole list through ChangeTotalTextListener. getView inflates or reuses a
 * row and then, in order, sets the rating and level label, attaches the rating listener, rebuilds
 * the checkboxes, restores their checked state from the stored assessments, and for completed data
 * derives the rating from the stored score. A rating change writes score, score state and checkbox
 * assessments back into the shared clause objects. It then recomputes the total, the high and low
 * counts, completeness and the check summary over the whole list and pushes them to the listener.
 * The constructor pushes the same five values once so the listener starts in step with the data.
 */
package com.zaldara.cs.mutualAssessment;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zaldara.cs.R;
import com.zaldara.cs.domain.NewEventClause;
import com.zaldara.cs.domain.NewEventExtraClause;
import com.zaldara.cs.util.LogUtil;

import java.util.ArrayList;

public class MutualAssessmentDetailAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<NewEventClause> mList;
	/**
	 * True only when dealFlag equals "A"; in that mode the rating bar and every checkbox are
	 * disabled.
	 */
	private boolean isDealFlag;
	/**
	 * Overwritten on every getTotalScore call, so it only holds the last computed sum.
	 */
	private float totalScore;
	private ChangeTotalTextListener listener;
	private boolean isCompleted;

	public MutualAssessmentDetailAdapter(Context context,
			ArrayList<NewEventClause> list, String dealFlag,boolean isCompleted,
			ChangeTotalTextListener listener) {
		mContext = context;
		mList = list;
		this.isCompleted=isCompleted;
		isDealFlag = "A".equals(dealFlag) ? true : false;
		this.listener = listener;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The listener is called during construction, so it and the list must already be non-null
		// and ready to receive values.
		this.listener.changeTotalText(getTotalScore());
		this.listener.getHighCount(getHighCount());
		this.listener.getLowCount(getLowCount());
		this.listener.isAllAssessment(isAllAssessmented());
		this.listener.isCheckedOnHighOrLow(isCheckedOnHighOrLow());
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			view = mInflater.inflate(R.layout.mutual_assessment_detail_item,
					null);
			holder = new ViewHolder();
			holder.tv_clausename = (TextView) view
					.findViewById(R.id.tv_clausename);
			holder.rb = (RatingBar) view.findViewById(R.id.ratingBar1);
			holder.tv_level = (TextView) view.findViewById(R.id.tv_level);
			holder.ll_contents = (LinearLayout) view
					.findViewById(R.id.ll_contents);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final NewEventClause newEventClause = mList.get(position);
		holder.tv_clausename.setText(newEventClause.getClauseName());
		
		// A recycled row still holds the previous clause's checkboxes; without clearing them,
		// boxes would pile up across bindings.
		holder.ll_contents.removeAllViews();
		// The rating listener compares this tag with the position it captured, so events from a
		// bar now showing a different row skip the clause update.
		holder.rb.setTag(R.id.tag_first, position);
		LogUtil.i("score",newEventClause.getClauseName()+newEventClause.getRating());
		// Order matters: the checkboxes read the bar's rating to decide whether they are enabled,
		// so the rating must be set first, and initRatingBar runs after the new listener is
		// attached so its rating goes through the same score handling.
		initLevel(holder, newEventClause);
		setOnRatingBarChangeListener(position, holder, newEventClause);
		initEventExtraClause(holder, newEventClause);
		initCheckBox(holder);
		initRatingBar(holder, newEventClause);

		return view;
	}
	
	/**
	 * Adds one CheckBox per extra clause, tagged with its NewEventExtraClause so listeners can
	 * write back to it. A box is enabled only outside deal mode and when the rating is exactly 2
	 * or 5. Toggling it sets "B" for rating 2 when checked, "G" for rating 5 when checked, and "N"
	 * otherwise, then pushes only the check summary to the listener.
	 */
	private void initEventExtraClause(final ViewHolder holder,
			NewEventClause newEventClause) {
		ArrayList<NewEventExtraClause> extraClause = newEventClause
				.getEventExtraClauses();
		for (int j = 0; j < extraClause.size(); j++) {
			NewEventExtraClause extra = extraClause.get(j);
			android.widget.LinearLayout.LayoutParams p = new android.widget.LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			CheckBox cb = new CheckBox(mContext);
			cb.setChecked(false);
			cb.setText(extra.getContent());
			cb.setTextColor(mContext.getResources().getColor(R.color.Black));
			// Text size is adjusted for a few specific device models; all others keep the default
			// size.
			if (Build.MODEL.startsWith("SM-N90")) {
				cb.setTextSize(12);
			} else if (Build.MODEL.equals("P6200")) {
				cb.setTextSize(20);
			} else if (Build.MODEL.equals("GT-P1000")) {
				cb.setTextSize(12);
			}
			cb.setTag(extra);
			cb.setEnabled(!isDealFlag && (holder.rb.getRating() == 2
					|| holder.rb.getRating() == 5));
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					NewEventExtraClause extra = (NewEventExtraClause) buttonView
							.getTag();
					if (holder.rb.getRating() == 2 && isChecked) {
						extra.setAssessment("B");
					} else if (holder.rb.getRating() == 5 && isChecked) {
						extra.setAssessment("G");
					} else {
						extra.setAssessment("N");
					}
					listener.isCheckedOnHighOrLow(isCheckedOnHighOrLow());
				}
			});
			holder.ll_contents.addView(cb, p);
		}
	}

	private void setOnRatingBarChangeListener(final int position,
			final ViewHolder holder, final NewEventClause newEventClause) {
		holder.rb
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// only react when the bar still belongs to this row (views are recycled)
						if (((Integer) ratingBar.getTag(R.id.tag_first)) == position) {
							// The raw rating is stored before clamping. Picking 1 star stores 1,
							// then setRating(2) below re-enters this listener, which stores 2,
							// score scoreArray[0] and state "L".
							newEventClause.setRating(rating);
							newEventClause.setFirst(false);
							LogUtil.i("score","changed======="+newEventClause.getClauseName()+newEventClause.getRating());
							// Entries 0 to 3 line up with ratings 2 to 5, so the array needs at
							// least four values.
							double[] scoreArray = newEventClause
									.getScoreArray();
							// anything below two stars counts as the lowest grade
							if (rating < 2 && rating > 0) {
								rating = 2;
								holder.rb.setRating(rating);
							}
							// Any rating that is not exactly 2, 3, 4 or 5, including 0, clears the
							// score to 0 and the state to null.
							if (rating == 2) {
								holder.tv_level.setText("（不及格）");
								newEventClause.setScore(scoreArray[0]);
								newEventClause.setScoreState("L");
							} else if (rating == 3) {
								holder.tv_level.setText("（及格）");
								newEventClause.setScore(scoreArray[1]);
								newEventClause.setScoreState("M");
							} else if (rating == 4) {
								holder.tv_level.setText("（良好）");
								newEventClause.setScore(scoreArray[2]);
								newEventClause.setScoreState("M");
							} else if (rating == 5) {
								holder.tv_level.setText("（优秀）");
								newEventClause.setScore(scoreArray[3]);
								newEventClause.setScoreState("H");
							} else {
								holder.tv_level.setText("请选择");
								newEventClause.setScore(0);
								newEventClause.setScoreState(null);
							}

							// Re-derives every box's assessment for the new rating. Ratings 3 and
							// 4 also uncheck the boxes, which fires their own listener and sets
							// "N".
							int childCount = holder.ll_contents
									.getChildCount();
							for (int i = 0; i < childCount; i++) {
								final CheckBox cb = (CheckBox) holder.ll_contents
										.getChildAt(i);
								NewEventExtraClause extra = (NewEventExtraClause) cb
										.getTag();
								if (rating == 2 && cb.isChecked()) {
									extra.setAssessment("B");
								} else if (rating == 5 && cb.isChecked()) {
									extra.setAssessment("G");
								} else {
									extra.setAssessment("N");
								}
								if (isDealFlag) {
									cb.setEnabled(!isDealFlag);
								} else {
									cb.setEnabled(rating == 2
											|| rating == 5);
								}
								if (rating >= 3 && rating <= 4) {
									cb.setChecked(false);
								}

							}
						}
						// These calls sit outside the position check, so an event ignored for a
						// recycled bar still refreshes the listener with the current values.
						listener.changeTotalText(getTotalScore());
						listener.getHighCount(getHighCount());
						listener.getLowCount(getLowCount());
						listener.isAllAssessment(isAllAssessmented());
						listener.isCheckedOnHighOrLow(isCheckedOnHighOrLow());
						LogUtil.i("score", newEventClause.getClauseName()+newEventClause.getScore());
					}
				});
	}

	/**
	 * Runs only for completed data on a clause's first display. It looks up the stored score in
	 * scoreArray by exact double equality and sets the rating to index plus 2, so a score equal to
	 * scoreArray[2] gives 4 stars. No match leaves the rating unchanged; if several entries match,
	 * the last one wins.
	 */
	private void initRatingBar(final ViewHolder holder,
			NewEventClause newEventClause) {
		if (isCompleted&&newEventClause.isFirst() ) {
			double score = newEventClause.getScore();
			double[] scoreArray = newEventClause.getScoreArray();
			for (int i = 0; i < scoreArray.length; i++) {
				if (score == scoreArray[i]) {
					holder.rb.setRating(i + 2);
					newEventClause.setRating(i + 2);
				}
			}

		}
	}

	/**
	 * Restores checked state from the stored assessment: "G" or "B" checks the box, and "N" or any
	 * other value leaves it unchecked as created. Every extra clause must have a non-null
	 * assessment for the comparisons to run.
	 */
	private void initCheckBox(final ViewHolder holder) {
		int childCount = holder.ll_contents.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final CheckBox cb = (CheckBox) holder.ll_contents.getChildAt(i);
			NewEventExtraClause extra = (NewEventExtraClause) cb.getTag();
			if (extra.getAssessment().equals("G")
					|| extra.getAssessment().equals("B")) {
				cb.setChecked(true);
			} else if (extra.getAssessment().equals("N")) {
				cb.setChecked(false);
			}
		}
	}

	/**
	 * Shows the stored rating and its matching level label, and locks the bar in deal mode.
	 */
	private void initLevel(final ViewHolder holder,
			NewEventClause newEventClause) {
		float clauseRating = newEventClause.getRating();
		holder.rb.setRating(clauseRating);
		if (clauseRating == 2) {
			holder.tv_level.setText("（不及格）");
		} else if (clauseRating == 3) {
			holder.tv_level.setText("（及格）");
		} else if (clauseRating == 4) {
			holder.tv_level.setText("（良好）");
		} else if (clauseRating == 5) {
			holder.tv_level.setText("（优秀）");
		} else {
			holder.tv_level.setText("请选择");
		}
		holder.rb.setEnabled(!isDealFlag);
	}

	public ArrayList<NewEventClause> getmList() {
		return mList;
	}

	/**
	 * Sums the double scores of all clauses into a float from zero on each call; unrated clauses
	 * contribute 0.
	 */
	public float getTotalScore() {
		totalScore = 0.0f;
		for (NewEventClause newEventClause : mList) {
			totalScore += newEventClause.getScore();
		}
		return totalScore;
	}

	/**
	 * Only state "H" counts; "M", "L" and null are ignored.
	 */
	public int getHighCount(){
		int count=0;
		for (NewEventClause newEventClause : mList) {
			if ("H".equals(newEventClause.getScoreState())) {
				count++;
			}
		}
		return count;
	}
	
	public int getLowCount(){
		int count=0;
		for (NewEventClause newEventClause : mList) {
			if ("L".equals(newEventClause.getScoreState())) {
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Returns false at the first clause whose state is null or empty; an empty list gives true.
	 */
	public boolean isAllAssessmented() {
		boolean flag = true;
		for (NewEventClause newEventClause : mList) {
			if (newEventClause.getScoreState() == null
					|| "".equals(newEventClause.getScoreState())) {
				flag = false;
				break;
			}
		}
		return flag;
	}

	/**
	 * Returns "OK" when every "H" clause has at least one extra assessed "G" and every "L" clause
	 * has at least one assessed "B". Otherwise it returns the failing clause names, each followed
	 * by a comma, such as "X,Y,". Clauses in other states are skipped, and an empty list gives
	 * "OK".
	 */
	public String isCheckedOnHighOrLow() {
		boolean flag = true;
		String result = "";
		for (NewEventClause newEventClause : mList) {
			String clauseName = newEventClause.getClauseName();

			if ("H".equals(newEventClause.getScoreState())) {
				int count = 0;
				ArrayList<NewEventExtraClause> eventExtraClauses = newEventClause
						.getEventExtraClauses();
				for (NewEventExtraClause newEventExtraClause : eventExtraClauses) {
					if ("G".equals(newEventExtraClause.getAssessment())) {
						count++;
					}
				}
				if (count == 0) {
					flag = false;
					result += clauseName + ",";
					continue;
				}
			} else if ("L".equals(newEventClause.getScoreState())) {
				int count = 0;
				ArrayList<NewEventExtraClause> eventExtraClauses = newEventClause
						.getEventExtraClauses();
				for (NewEventExtraClause newEventExtraClause : eventExtraClauses) {
					if ("B".equals(newEventExtraClause.getAssessment())) {
						count++;
					}
				}
				if (count == 0) {
					flag = false;
					result += clauseName + ",";
					continue;
				}
			}
		}
		if (flag) {
			result = "OK";
		}
		return result;
	}

	static class ViewHolder {
		TextView tv_clausename;
		RatingBar rb;
		TextView tv_level;
		LinearLayout ll_contents;
	}

	/**
	 * Receives all five values on construction and after every rating change; a checkbox toggle
	 * only sends isCheckedOnHighOrLow.
	 */
	public interface ChangeTotalTextListener {
		public void changeTotalText(float totalScore);

		public void isAllAssessment(boolean isAllAssessment);

		public void isCheckedOnHighOrLow(String result);
		
		public void getHighCount(int highCount);
		
		public void getLowCount(int lowCount);
	}
}
