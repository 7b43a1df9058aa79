/*
 * Adapter that serves an AutoCompleteTextView from its own filtered list. getFilter matches
 * against a fixed master copy on a worker thread. Then publishResults swaps in the matches and
 * tells the view to redraw. getCount, getItem and getView all read that filtered list rather than
 * ArrayAdapter's internal storage.
 */
package com.fentevo.kvbecare.base.supportclasses;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.fentevo.kvbecare.base.models.Recruiter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Recruiter suggestions for an AutoCompleteTextView. Typed text keeps the recruiters whose name
 * contains it, ignoring case. Each row shows the recruiter name in the layout's root TextView.
 * The caller's list is copied, so filtering never changes it.
 */
public class AutoCompleteAdapter extends ArrayAdapter<Recruiter> {

    /**
     * Layout whose root view must itself be a TextView, because getView casts the root directly.
     */
    private final int resource;
    /**
     * Never changed after construction, so every search starts from the full list.
     */
    private final List<Recruiter> allRecruiters;
    /**
     * Replaced whole by each filter result and read by getCount, getItem and getView.
     */
    private List<Recruiter> shownRecruiters;
    private Filter recruiterFilter;

    public AutoCompleteAdapter(Context context, int resource, List<Recruiter> recruiters) {
        // The superclass gets a separate copy; it is not read for rows because the overrides below
        // use shownRecruiters.
        super(context, resource, new ArrayList<Recruiter>(recruiters));
        this.resource = resource;
        this.allRecruiters = new ArrayList<>(recruiters);
        this.shownRecruiters = new ArrayList<>(recruiters);
    }

    @Override
    public int getCount() {
        // Reflects only the latest filter result, which is the whole list before any typing.
        return shownRecruiters.size();
    }

    @Override
    public Recruiter getItem(int position) {
        return shownRecruiters.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, and only their text is reset.
        TextView textView = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false));
        textView.setText(getItem(position).RECRUITER_NAME);
        return textView;
    }

    @Override
    public Filter getFilter() {
        // Built once and then reused, so repeated getFilter calls share one Filter and its queued
        // work.
        if (recruiterFilter == null) {
            recruiterFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<Recruiter> matches = new ArrayList<>();
                    // The typed text is trimmed and lower-cased, so "  Ra " becomes "ra" and
                    // matches names containing "ra" in any case. Null or blank text becomes "",
                    // which every name contains, so all recruiters return.
                    String typed = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ENGLISH);
                    for (Recruiter recruiter : allRecruiters) {
                        // Recruiters with a null name never match, so they are hidden once
                        // filtering starts.
                        if (recruiter.RECRUITER_NAME != null
                                && recruiter.RECRUITER_NAME.toLowerCase(Locale.ENGLISH).contains(typed)) {
                            matches.add(recruiter);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = matches;
                    results.count = matches.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the main thread after performFiltering finishes on a worker thread.
                    // performFiltering only reads allRecruiters, so the two threads never write
                    // the same list.
                    shownRecruiters = (List<Recruiter>) results.values;
                    if (results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        // With no matches the data is invalidated, which lets the view close its
                        // suggestion dropdown.
                        notifyDataSetInvalidated();
                    }
                }

                @Override
                public CharSequence convertResultToString(Object resultValue) {
                    // Puts the chosen recruiter's name into the text field instead of the object's
                    // toString value.
                    return ((Recruiter) resultValue).RECRUITER_NAME;
                }
            };
        }
        return recruiterFilter;
    }
}
