/*
 * Binds each WeaponList to one row of five text views, reusing recycled rows and inflating
 * weapon_list_row only when none is given.
 */
package evdelin.dungeonsdragons5e;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One row per weapon: location, weapon, properties, damage and notes. A null list shows no rows.
 */
public class WeaponListAdapter extends ArrayAdapter<WeaponList> {

    public WeaponListAdapter(Context context, ArrayList<WeaponList> arWeapons) {
        // A null list becomes an empty one, so the adapter reports zero rows rather than failing
        // when it counts.
        super(context, R.layout.weapon_list_row, arWeapons == null ? new ArrayList<WeaponList>() : arWeapons);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.weapon_list_row, parent, false);
        }
        // Every field is set on each call, since a recycled row still holds the previous weapon's
        // text.
        WeaponList weapon = getItem(position);
        ((TextView) convertView.findViewById(R.id.tvWeaponLocation)).setText(weapon.getsLocation());
        ((TextView) convertView.findViewById(R.id.tvWeaponName)).setText(weapon.getsWeapon());
        ((TextView) convertView.findViewById(R.id.tvWeaponProperties)).setText(weapon.getsProperties());
        ((TextView) convertView.findViewById(R.id.tvWeaponDamage)).setText(weapon.getsDamage());
        ((TextView) convertView.findViewById(R.id.tvWeaponNotes)).setText(weapon.getsNotes());
        return convertView;
    }
}
