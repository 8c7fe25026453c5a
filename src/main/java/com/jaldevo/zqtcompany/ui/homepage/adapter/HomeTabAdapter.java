/*
 * Supplies the home page's tab pages, one RecListFragment per TabData entry, each titled from a
 * parallel list of strings.
 */
package com.jaldevo.zqtcompany.ui.homepage.adapter;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jaldevo.zqtcompany.ui.homepage.data.TabData;
import com.jaldevo.zqtcompany.ui.homepage.fragment.RecListFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeTabAdapter extends FragmentStatePagerAdapter {

  private List<String> titles = new ArrayList<>();
  private List<TabData> urls = new ArrayList<>();

  /**
   * Both lists are kept by reference, not copied; getCount follows urls, so titles must have at
   * least as many entries.
   */
  public HomeTabAdapter(FragmentManager fm, List<TabData> urls, List<String> titles) {
    super(fm);
    this.urls = urls;
    this.titles = titles;
  }

  @Override public void destroyItem(ViewGroup container, int position, Object object) {
    super.destroyItem(container, position, object);
  }

  @Override public int getCount() {
    return urls.size();
  }

  /**
   * Each call builds a new fragment whose arguments carry the tab title under name and the entry's
   * value under url.
   */
  @Override public Fragment getItem(int position) {
    Fragment fragment = new RecListFragment();
    Bundle bundle = new Bundle();
    bundle.putString("name", titles.get(position));
    bundle.putString("url", urls.get(position).getValue());
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override public CharSequence getPageTitle(int position) {
    return titles.get(position);
  }

  /**
   * Returning POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged,
   * so a changed tab list is rebuilt rather than matched to existing fragments.
   */
  @Override
  public int getItemPosition(@NonNull Object object) {
    return POSITION_NONE;
  }
}
