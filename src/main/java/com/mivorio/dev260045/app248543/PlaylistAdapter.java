/*
 * Turns a Playlist into list rows. Each row's title, label and status icon are read from the
 * playlist on every getView() call. A newly inflated row keeps its looked-up child views in a
 * ViewHolder stored as the row's tag, so a recycled row is refilled without searching again. The
 * current row's icon follows the playlist's player state, so callers update that state and then
 * ask for a redraw.
 */
package com.mivorio.dev260045.app248543;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The station's list: a row per track (the given row layout, with list_item_title,
 * list_item_subtitle and list_item_icon), the current track marked as playing or paused, the others
 * as kept in the cache or downloading.
 */
public final class PlaylistAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final int rowLayoutId;
    private Playlist playlist;

    public PlaylistAdapter(Activity activity, Playlist playlist, int rowLayoutId) {
        this.inflater = LayoutInflater.from(activity);
        this.playlist = playlist;
        this.rowLayoutId = rowLayoutId;
    }

    /**
     * Replacing the playlist, or passing null, redraws the list at once.
     */
    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null playlist counts as empty, so the list asks for no rows and getItem() and
        // getView() never see a null playlist.
        return (playlist != null) ? playlist.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return playlist.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they point at different tracks once a new playlist is set.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        // Views are looked up only when a row is inflated; a recycled row brings its holder back
        // from its tag.
        if (row == null) {
            row = inflater.inflate(rowLayoutId, parent, false);
            holder = new ViewHolder();
            holder.titleView = (TextView) row.findViewById(R.id.list_item_title);
            holder.subtitleView = (TextView) row.findViewById(R.id.list_item_subtitle);
            holder.iconView = (ImageView) row.findViewById(R.id.list_item_icon);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        AudioItem item = playlist.getItem(position);
        holder.titleView.setText(item.getTitle());
        // The row layout must contain list_item_title, but it may leave out the subtitle and the
        // icon.
        if (holder.subtitleView != null) {
            holder.subtitleView.setText(item.getLabel());
        }
        if (holder.iconView != null) {
            // Icon 0 clears the image, so a recycled row doesn't keep an icon from its old track.
            int icon = 0;
            CacheState cacheState = item.getCacheInfo();
            // The current track is checked first, so a cached track that is playing shows the
            // playing or paused icon and not the cached one.
            if (playlist.isCurrentIndex(position)) {
                PlaybackState state = playlist.getPlayerState();
                icon = (state == PlaybackState.Paused) ? R.drawable.ic_list_paused : R.drawable.ic_list_playing;
            } else if (cacheState.isCached()) {
                icon = R.drawable.ic_list_cached;
            } else if (cacheState == CacheState.QUEUED || cacheState == CacheState.DOWNLOADING) {
                icon = R.drawable.ic_list_downloading;
            }
            holder.iconView.setImageResource(icon);
        }
        return row;
    }
}
