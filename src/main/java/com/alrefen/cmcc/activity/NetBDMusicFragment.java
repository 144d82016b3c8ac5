/*
 * Runs a keyword search against a configurable music site and fills a list with the songs it
 * finds. A tap on search builds the address and starts SearchTask, which fetches and parses the
 * page off the main thread and hands the rows back to onPostExecute. That method swaps the shared
 * searchResults list and tells NetMusicAdapter to redraw. A tap on a row passes the SearchResult
 * at that position to DownLoadMusicFragment, shown as a dialog.
 */
package com.alrefen.cmcc.activity;

import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrefen.cmcc.utilbean.Contant;
import com.alrefen.cmcc.utilbean.SearchResult;
import com.torvanix.htyyo.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.ArrayList;

/**
 * Searches the music site for a keyword and lists the songs found; a tap offers to download one.
 * The site's address is the "baidu_url" setting of the Contant.SP_NAME preferences, by default
 * Contant.BAIDU_URL.
 */
public class NetBDMusicFragment extends Fragment implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	private EditText searchText;
	private Button searchBtn;
	private ListView net_listview;
	/**
	 * Replaced, not filled, by each successful search; the adapter and onItemClick read this field
	 * anew on every call, so both see the latest list.
	 */
	private ArrayList<SearchResult> searchResults = new ArrayList<SearchResult>();
	private NetMusicAdapter adapter;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.net_musiclist, container, false);
		searchText = (EditText) view.findViewById(R.id.searchText);
		searchBtn = (Button) view.findViewById(R.id.searchBtn);
		net_listview = (ListView) view.findViewById(R.id.net_listview);
		adapter = new NetMusicAdapter();
		net_listview.setAdapter(adapter);
		net_listview.setOnItemClickListener(this);
		searchBtn.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		String key = searchText.getText().toString().trim();
		// The input is trimmed first, so a key of only spaces also stops here with a toast and
		// sends no request.
		if (key.equals("")) {
			Toast.makeText(getActivity(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
			return;
		}
		String site = getActivity().getSharedPreferences(Contant.SP_NAME, Context.MODE_PRIVATE)
				.getString("baidu_url", Contant.BAIDU_URL);
		// params[0] is the site with Contant.BAIDU_SEARCH appended, and params[1] is the trimmed
		// key.
		new SearchTask().execute(site + Contant.BAIDU_SEARCH, key);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DownLoadMusicFragment.newInstance(searchResults.get(position)).show(getFragmentManager(),
				"download");
	}

	private class SearchTask extends AsyncTask<String, Void, ArrayList<SearchResult>> {
		@Override
		protected ArrayList<SearchResult> doInBackground(String... params) {
			try {
				// The key goes out as the request parameter "key"; with get it is added to the
				// address's query string.
				Document doc = Jsoup.connect(params[0]).data("key", params[1])
						.userAgent(Contant.USER_AGENT).get();
				ArrayList<SearchResult> results = new ArrayList<SearchResult>();
				// Each li.song element makes one result; a missing title, singer or link yields an
				// empty string, and abs:href resolves a relative link against the page's address.
				for (Element song : doc.select("li.song")) {
					results.add(new SearchResult(song.select("span.title").text(), song.select(
							"span.singer").text(), song.select("a.down").attr("abs:href")));
				}
				return results;
			} catch (Exception e) {
				Log.e("NetBDMusicFragment", "search failed", e);
				// Null, unlike an empty list, marks a failed request or parse, so onPostExecute
				// can tell a failure from a search with no hits.
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<SearchResult> results) {
			// The fragment may have been detached while the request ran; without an activity there
			// is nothing to toast into.
			if (getActivity() == null) {
				return;
			}
			if (results == null) {
				Toast.makeText(getActivity(), "搜索失败，请检查网络", Toast.LENGTH_SHORT).show();
				return;
			}
			searchResults = results;
			adapter.notifyDataSetChanged();
		}
	}

	private class NetMusicAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return searchResults.size();
		}

		@Override
		public Object getItem(int position) {
			return searchResults.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_net_list,
						parent, false);
			}
			SearchResult result = searchResults.get(position);
			((TextView) convertView.findViewById(R.id.net_title)).setText(result.getMusicname());
			((TextView) convertView.findViewById(R.id.net_singer)).setText(result.getArtist());
			return convertView;
		}
	}
}
