/*
 * Holds the title view of an effect row and reuses it through the row view's tag, inflating
 * row_effect only when the given view cannot be reused. The clickable flag starts true and is only
 * stored here.
 */
package tv.evs.epsioFxTablet.effect;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import tv.evs.lsmTablet.R;

public class EffectRowViewHolder
{
    public View rootView;
    public TextView title;
    private boolean clickable = true;

    public void setClickable(boolean clickable)
    {
        this.clickable = clickable;
    }

    public boolean isClickable()
    {
        return this.clickable;
    }

    public static EffectRowViewHolder CreateOrRecycle(LayoutInflater inflater, View convertView)
    {
        EffectRowViewHolder holder;

        // A null convertView, or one whose tag is not this holder type, gets a freshly inflated
        // row. Callers must therefore return holder.rootView, not their own convertView.
        if (convertView == null || !(convertView.getTag() instanceof EffectRowViewHolder))
        {
            convertView = inflater.inflate(R.layout.row_effect, null);
            holder = new EffectRowViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.rootView = convertView;
            convertView.setTag(holder);
        }
        else
        {
            holder = (EffectRowViewHolder) convertView.getTag();
        }

        return holder;
    }
}
