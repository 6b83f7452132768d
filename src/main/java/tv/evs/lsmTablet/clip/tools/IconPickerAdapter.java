package tv.evs.lsmTablet.clip.tools;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter over icon indices 0 to count-1. Each item and its id are the position itself. The cell
 * whose position equals selectedIcon is drawn checked.
 */
public class IconPickerAdapter extends BaseAdapter
{
	/** Icon count */
	private int count = 0;
	
	/** Selected icon */
	private int selectedIcon = -1;
	
	/**
	 * Constructeur.
	 * @param count 
	 * @param icon 
	 */
	public IconPickerAdapter(final int count, final int icon)
	{
		super();
		this.count = count;
		// -1, or any index outside the range, leaves no cell checked.
		this.selectedIcon = icon;
	}
	
	/**
	 * Initialisation de l'icone selectionnée
	 * @param selectedIcon
	 */
	public void setSelectedIcon(int selectedIcon)
	{
		this.selectedIcon = selectedIcon;
		// Redraws the grid so the checked state moves to the new icon.
		notifyDataSetChanged();
	}

	/**
	 * Retourne le nombre d'icones
	 * 
	 * @return Le nombre d'icones
	 */
	@Override
	public int getCount()
	{
		return count;
	}

	/**
	 * Retourne l'objet à la position donnée
	 * 
	 * @param position
	 * 		Position que l'objet occupe dans la liste
	 * 
	 * @return L'objet à cette position
	 */
	@Override
	public Object getItem(final int position)
	{
		return position;
	}

	/**
	 * Retourne l'id de l'objet à la position donnée
	 * 
	 * @param position
	 * 		Position que l'objet occupe dans la liste
	 * 
	 * @return L'id de l'objet à cette position
	 */
	@Override
	public long getItemId(final int position)
	{
		return position;
	}

	/**
	 * Applique les modifications sur la vue
	 * 
	 * @param position
	 * 		Position de la vue dans la liste
	 * @param convertView
	 * 		Vue à mettre à jour
	 * @param parent 
	 * 		Vue parent de la vue à mettre à jour
	 * 
	 * @return La vue mise-à-jour
	 */
	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) 
	{
		// The cast assumes the grid only hands back views that this adapter created.
		IconPickerElementView v = (IconPickerElementView) convertView;
		
		if (v == null)
		{
			v = new IconPickerElementView(parent.getContext());
		}

		// Position must be below the number of entries in custom_icons_big, because setIcon
		// indexes that list.
		v.setIcon(position);
		v.setChecked(position == selectedIcon);
		
		return v;
	}

	/**
	 * Met à jour l'icone selectionnée à partir des données
	 * @param pointData
	 */
	public void refresh(final ClipToolsDataView pointData) 
	{
		setSelectedIcon(pointData.getIcon());
	}

}
