/*
 * Shows a points ranking of consultants below a header that names the house. onCreate adds the
 * header, attaches RankingAdapter over mList and starts loadData. loadData fetches the ranking for
 * the current uid and the saved group id, and on success the list from the reply replaces mList
 * and the adapter redraws. RankingResponse and Ranking are the JSON shapes of that reply, and
 * unknown fields in it are ignored.
 */
package com.sohu.focus.houseadvisor.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.houseadvisor.R;
import com.sohu.focus.houseadvisor.http.Request;
import com.sohu.focus.houseadvisor.http.ResponseListener;
import com.sohu.focus.houseadvisor.model.Consultant;
import com.sohu.focus.houseadvisor.ui.base.BaseActivity;
import com.sohu.focus.houseadvisor.utils.AccountManger;
import com.sohu.focus.houseadvisor.utils.CommonUtils;
import com.sohu.focus.houseadvisor.utils.PreferenceManager;
import com.sohu.focus.houseadvisor.utils.UrlUtils;

import java.util.ArrayList;

/**
 * 同楼盘置业顾问的积分排名
 */
public class MRankingActivity extends BaseActivity {

	/**
	 * Medal images for the first rows, indexed by row position; the array length decides how many
	 * rows get a medal instead of a number.
	 */
	private static final int[] MEDALS = { R.drawable.ranking_one, R.drawable.ranking_two, R.drawable.ranking_three };

	private TextView mHouseText;
	/**
	 * Starts empty so the adapter shows zero rows before the reply arrives. It is replaced rather
	 * than filled when data comes back, and it may then be null.
	 */
	private ArrayList<Consultant> mList = new ArrayList<Consultant>();
	private BaseAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_ranking);
		View head = View.inflate(this, R.layout.m_ranking_head, null);
		mHouseText = (TextView) head.findViewById(R.id.tv_title);
		// The house name comes from the launching intent's houseName extra when one is given;
		// otherwise the reply's build name fills it in later.
		mHouseText.setText(getIntent().getStringExtra("houseName"));
		ListView listView = (ListView) findViewById(R.id.listview_ranking);
		// The header is added as not selectable, and adapter positions start after it, so position
		// 0 is the first consultant.
		listView.addHeaderView(head, null, false);
		mAdapter = new RankingAdapter();
		listView.setAdapter(mAdapter);
		loadData();
	}

	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper.setCenterText("积分排名");
		mTitleHelper.setRightVisibility(View.GONE);
		mTitleHelper.setLeftOnClickLisenter(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_left) {
			finishCurrent();
		}
	}

	private void loadData() {
		String uid = AccountManger.getInstance().getUid();
		// Reads the group id that the profile screen saves after a successful submit, or "0" if
		// none was saved.
		String groupId = PreferenceManager.getInstance(this).getUserStringData("user_groupid", "0");
		new Request<RankingResponse>(this).url(UrlUtils.getRankingUrl(uid, groupId)).cache(false)
				.clazz(RankingResponse.class).listener(new ResponseListener<RankingResponse>() {

					@Override
					public void loadFromCache(RankingResponse response, long dataTime) {
					}

					@Override
					public void loadFinish(RankingResponse response, long dataTime) {
						if (response.getErrorCode() == 0 && response.getData() != null) {
							// The name from the intent wins; the server's build name is used only
							// while the header is still empty.
							if (TextUtils.isEmpty(mHouseText.getText())) {
								mHouseText.setText(response.getData().getBuildName());
							}
							mList = response.getData().getData();
							mAdapter.notifyDataSetChanged();
						} else {
							// Shown both for a nonzero errorCode and for a reply that carries no
							// data.
							showToast("暂无排名");
						}
					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						CommonUtils.netErrorTost(errorCode);
					}
				}).exec();
	}

	private class RankingAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Guards against null because mList is taken straight from the reply, which may
			// contain no list.
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Consultant getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(MRankingActivity.this, R.layout.m_ranking_item, null);
			}
			ImageView medal = (ImageView) convertView.findViewById(R.id.ranking_iv);
			TextView number = (TextView) convertView.findViewById(R.id.tv_value);
			// Rows may be recycled views that showed the other kind of row, so both branches below
			// set the medal and the number. For example, position 2 shows the third medal with no
			// number, and position 3 clears the image and shows 4.
			Consultant consultant = mList.get(position);
			// 前三名显示奖牌，其余显示名次
			if (position < MEDALS.length) {
				medal.setImageResource(MEDALS[position]);
				number.setText("");
			} else {
				medal.setImageDrawable(null);
				number.setText(String.valueOf(position + 1));
			}
			((TextView) convertView.findViewById(R.id.tv_name)).setText(consultant.getName());
			((TextView) convertView.findViewById(R.id.tv_score)).setText(consultant.getTotalScore() + "分");
			return convertView;
		}
	}

	/**
	 * JSON mapping for the ranking reply; loadFinish treats errorCode 0 with non-null data as
	 * success.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class RankingResponse {
		private int errorCode;
		private Ranking data;

		public int getErrorCode() {
			return errorCode;
		}

		public void setErrorCode(int errorCode) {
			this.errorCode = errorCode;
		}

		public Ranking getData() {
			return data;
		}

		public void setData(Ranking data) {
			this.data = data;
		}
	}

	/**
	 * Payload holding the build name for the header and the consultants in display order, where a
	 * consultant's rank is its list position plus one.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Ranking {
		private String buildName;
		private ArrayList<Consultant> data;

		public String getBuildName() {
			return buildName;
		}

		public void setBuildName(String buildName) {
			this.buildName = buildName;
		}

		public ArrayList<Consultant> getData() {
			return data;
		}

		public void setData(ArrayList<Consultant> data) {
			this.data = data;
		}
	}
}
