/*
 * Shows a forum module's statistics as a themed card list, loading them in the background each
 * time the fragment starts, its refresh menu item is tapped or a result with request code 111
 * arrives. StatisticsLoadTask logs in first when the module has no session and then fetches the
 * statistics. On the UI thread it turns each non-null counter into a labelled, number-formatted
 * StatisticItem. Those items go to a new StatisticsCard, which builds one StatisticsRow per item
 * and binds it to a row layout. The card view and the empty view are switched so that at most one
 * of them is visible.
 */
package com.wellaren.forum.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellaren.context.ApplicationContext;
import com.wellaren.data.StatisticItem;
import com.wellaren.data.model.ForumModule;
import com.wellaren.data.forum.ForumStatistics;
import com.wellaren.manager.ForumDataStore;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorReporter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rai.music2016.R;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;
import it.gmariotti.cardslib.library.prototypes.a_2;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class ForumStatisticsFragment extends Fragment {

	/**
	 * Set in onCreate and read by every theme check, so onCreate must run before any view or card
	 * code.
	 */
	protected ApplicationContext appContext;
	protected long moduleId;
	/**
	 * Read once in onActivityCreated; fetchStatistics checks its session to decide whether to log
	 * in first.
	 */
	private ForumModule forumInfo;
	private CardViewNative statisticsCardView;
	/**
	 * Kept so a refresh can tell whether a load is still running; it is null only before the first
	 * load starts.
	 */
	private StatisticsLoadTask loadTask;
	private TextView emptyView;

	/**
	 * Must have items assigned before its rows are built, because c() iterates over them without a
	 * null check.
	 */
	public final class StatisticsCard extends a_2 {
		List<StatisticItem> items;
		private List<c_2> rows;

		public StatisticsCard(Context context) {
			super(context);

		}

		@Override
		protected final void b() {
			a(false);

		}

		@Override
		public final int d() {
			// Only the exact string "DARK" picks the dark row layout; any other value, in any
			// other case, gives the light one.
			return appContext.configManager.config.PrimaryBgColor.equals("DARK") ? R.layout.forum_statistics_cardwithlist_item_dark
					: R.layout.forum_statistics_cardwithlist_item_light;
		}

		@Override
		protected final i a() {

			StatisticsHeaderCard header = new StatisticsHeaderCard(v);
			header.A = getString(R.string.statistics);
			return header;
		}

		/**
		 * Tapping a row shows its complete value in a long toast, which matters because the bound
		 * view may cut the value short.
		 */
		public final class StatisticsRow extends a_3 {
			public String label;
			public String value;
			public int iconRes;

			public StatisticsRow(b_2 parentCard) {
				super(parentCard);
				a(new d_2() {

					@Override
					public final void a(c_2 card) {
						StatisticsRow row = (StatisticsRow) card;
						Toast.makeText(appContext, row.value, Toast.LENGTH_LONG).show();
					}
				});
			}
		}

		public final class StatisticsHeaderCard extends i {

			public StatisticsHeaderCard(Context context) {
				super(context, R.layout.forum_statistics_cardwithlist_header_info);
			}

			public String iconUrl;

			/**
			 * Runs only when a view is given and each child is looked up separately, so a layout
			 * lacking the icon or the title still binds the other.
			 */
			@Override
			public final void a(View view) {
				if (view != null) {
					SimpleDraweeView thumbnail = view.findViewById(R.id.card_header_ico);
					if (thumbnail != null) {
						// The thumbnail is hidden when iconUrl is empty; otherwise iconUrl is parsed
						// as an image URI and loading errors are only logged.
						if (TextUtils.isEmpty(iconUrl)) {
							thumbnail.setVisibility(View.GONE);
						} else {
							try {
								thumbnail.setController(com.facebook.drawee.a.a.a_2.a.b()
										.a(com.facebook.imagepipeline.l.b_2.a(Uri.parse(iconUrl)).a()).a(false)
										.a(thumbnail.getController()).c());
							} catch (Exception ex) {
								ErrorReporter.log(ex);
							}
						}
					}

					TextView headerTitle = view.findViewById(R.id.card_header_title);
					if (headerTitle != null) {

						// A holds the title that StatisticsCard.a() set to the statistics string.
						headerTitle.setText(A);
						headerTitle
								.setTextColor(appContext.configManager.config.PrimaryBgColor.equals("DARK") ? appContext
										.getResources().getColor(R.color.theme_dark_title) : appContext
										.getResources().getColor(R.color.theme_light_title));

					}
				}
			}
		}

		/**
		 * Rows keep the order of items and all share one list icon; the list is rebuilt on every
		 * call, replacing the previous rows.
		 */
		@Override
		protected final List<c_2> c() {
			rows = new ArrayList<c_2>();
			for (StatisticItem statistic : items) {
				StatisticsRow listItem = new StatisticsRow(this);
				listItem.label = statistic.label;
				listItem.value = statistic.value;
				listItem.iconRes = R.drawable.ic_view_list_grey600_18dp;
				rows.add(listItem);
			}

			return rows;
		}

		@Override
		public final View a(c_2 cardSubItem, View view) {
			TextView label = view.findViewById(R.id.row_label);
			TextView value = view.findViewById(R.id.row_value);
			ImageView icon = view.findViewById(R.id.icon);

			StatisticsRow row = (StatisticsRow) cardSubItem;
			label.setText(row.label);
			// Values longer than 20 characters are cut: a 25-character value shows its first 19
			// characters followed by "...", while a 20-character value is shown whole.
			if (row.value.length() > 20) {
				value.setText(row.value.substring(0, 19) + "...");
			} else {
				value.setText(row.value);
			}

			icon.setImageResource(row.iconRes);
			icon.setColorFilter(Color.argb(200, 60, 178, 239));
			return view;
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without this call, onCreateOptionsMenu is never invoked and the refresh item does not
		// appear.
		setHasOptionsMenu(true);

		appContext = (ApplicationContext) getActivity().getApplicationContext();

	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout passed to inflate has no parent, so it gets no layout parameters from the
		// container.
		if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
			return inflater.inflate(R.layout.forum_statistics_dark, null);
		}
		return inflater.inflate(R.layout.forum_statistics_light, null);
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The caller must supply "ARG_MODULE_ID" in the arguments; the module is looked up once
		// here and reused by every later load.
		moduleId = getArguments().getLong("ARG_MODULE_ID");
		forumInfo = this.appContext.forumStore.getModule(moduleId);

		// Both the card and the empty view stay hidden until a load finishes and onPostExecute
		// picks one of them to show.
		statisticsCardView = getActivity().findViewById(R.id.card_statistics_stats);
		statisticsCardView.setVisibility(View.GONE);

		emptyView = getActivity().findViewById(R.id.empty);
		emptyView.setVisibility(View.GONE);

		// Start load task
		loadTask = new StatisticsLoadTask();
		loadTask.execute();
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(R.menu.forum_statistics_option_menu, menu);

		try {
			// Set refresh icon
			MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
			// An ActionBarBgColor string that cannot be parsed throws, the exception is logged,
			// and the refresh item keeps the icon from the menu resource.
			int actionBarBgColor = Color.parseColor(this.appContext.configManager.config.ActionBarBgColor);
			if (ColorUtils.getContrastColor(actionBarBgColor) == Color.WHITE) {
				refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
			} else {
				refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
			}
		} catch (Exception ex) {
			ErrorReporter.log(ex);
		}
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// Refresh taps are ignored while a load is still running, so two tasks never replace
			// the card at the same time.
			if (loadTask == null || loadTask.status == BackgroundTask.Status.FINISHED) {
				// Start load task
				loadTask = new StatisticsLoadTask();
				loadTask.execute();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private final class StatisticsLoadTask extends BackgroundTask {

		@Override
		protected final void onPreExecute() {
			try {
				ProgressBar progress = getView().findViewById(R.id.progress);
				progress.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				ErrorReporter.log(ex);
			}

		}

		@Override
		protected final Object doInBackground() {
			return fetchStatistics();
		}

		@Override
		protected final void onCancelled() {
		}

		@Override
		protected final void onPostExecute(Object result) {
			// The result may be null when fetchStatistics caught an exception; the null checks
			// below send that case down the failure branch.
			ForumDataStore.Result<ForumStatistics> taskResult = (ForumDataStore.Result<ForumStatistics>) result;

			// If the fragment is no longer attached, the result is dropped, since getString and
			// getActivity need an attached fragment.
			if (isAdded()) {

				// Handle Result
				if (taskResult != null && taskResult.success && taskResult.data != null) {
					// Format number
					DecimalFormat myFormatter = new DecimalFormat();

					// Statistics appear in this fixed order, and a null counter adds no row; if
					// all six are null, the empty view is shown instead of the card.
					List<StatisticItem> stats = new ArrayList<StatisticItem>();

					// Add to list
					if (taskResult.data.totalThreads != null) {
						StatisticItem item = new StatisticItem();
						item.label = getString(R.string.total_threads);
						item.value = myFormatter.format(taskResult.data.totalThreads);
						stats.add(item);
					}
					if (taskResult.data.totalPosts != null) {
						StatisticItem item = new StatisticItem();
						item.label = getString(R.string.total_posts);
						item.value = myFormatter.format(taskResult.data.totalPosts);
						stats.add(item);
					}
					if (taskResult.data.totalMembers != null) {
						StatisticItem item = new StatisticItem();
						item.label = getString(R.string.total_members);
						item.value = myFormatter.format(taskResult.data.totalMembers);
						stats.add(item);
					}
					if (taskResult.data.activeMembers != null) {
						StatisticItem item = new StatisticItem();
						item.label = getString(R.string.active_members);
						item.value = myFormatter.format(taskResult.data.activeMembers);
						stats.add(item);
					}
					if (taskResult.data.totalOnline != null) {
						StatisticItem item = new StatisticItem();
						item.label = getString(R.string.total_online);
						item.value = myFormatter.format(taskResult.data.totalOnline);
						stats.add(item);
					}
					if (taskResult.data.guestOnline != null) {
						StatisticItem item = new StatisticItem();
						item.label = getString(R.string.guest_online);
						item.value = myFormatter.format(taskResult.data.guestOnline);
						stats.add(item);
					}
					if (stats.size() > 0) {
						StatisticsCard card = new StatisticsCard(appContext);
						card.items = stats;
						card.w();
						// The first load attaches the card with setCard; later loads hand the new
						// card to the existing view.
						if (statisticsCardView.getCard() == null) {
							statisticsCardView.setCard(card);
						} else {
							statisticsCardView.a(card);
						}
						statisticsCardView.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.GONE);
					} else {
						statisticsCardView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					}
				} else {
					// A failed or empty result shows the empty view, and the server message is
					// shown as a toast only when it is non-empty.
					statisticsCardView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);

					if (taskResult != null && taskResult.message != null && taskResult.message.length() > 0) {
						Toast.makeText(getActivity(), taskResult.message, Toast.LENGTH_LONG).show();
					}
				}

				// The progress bar fades out rather than hiding at once; ProgressHideListener sets
				// it to GONE when the animation ends.
				try {
					final View view = getView();
					if (view != null) {
						ProgressBar progress = view.findViewById(R.id.progress);
						Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
						fadeOut.setAnimationListener(new ProgressHideListener(progress));
						progress.startAnimation(fadeOut);
					}
				} catch (Exception ex) {
					ErrorReporter.log(ex);
				}

			}

		}

		/**
		 * Logs in only when the module has no session, then fetches. Any exception from either
		 * step is logged and turns into a null result, so a failed login and a failed fetch look
		 * the same to onPostExecute.
		 */
		private ForumDataStore.Result<ForumStatistics> fetchStatistics() {
			ForumDataStore.Result<ForumStatistics> taskResult = null;
			try {
				// Authenticate if needed
				if (forumInfo.session == null) {
					appContext.forumStore.login(moduleId);
				}

				taskResult = appContext.forumStore.getStatistics(moduleId);

			} catch (Exception ex) {
				ErrorReporter.log(ex);
			}
			return taskResult;
		}
	}

	/**
	 * Keeps a reference to the progress bar so it can be hidden once the fade-out finishes; the
	 * start and repeat callbacks do nothing.
	 */
	final class ProgressHideListener implements Animation.AnimationListener {
		private ProgressBar progressBar;

		public ProgressHideListener(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		@Override
		public final void onAnimationStart(Animation animation) {
		}

		@Override
		public final void onAnimationRepeat(Animation animation) {
		}

		@Override
		public final void onAnimationEnd(Animation animation) {
			progressBar.setVisibility(View.GONE);
		}

	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 111 reloads the statistics; unlike a refresh, this starts a new task
		// without checking whether one is already running.
		if (requestCode == 111) {
			loadTask = new StatisticsLoadTask();
			loadTask.execute();
		}

	}
}
