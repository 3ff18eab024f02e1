/*
 * Adapts a list of Linea objects to ListView rows, filling five text fields per row from the
 * line's name, its origin and end points, and their distances. Each row view is inflated once and
 * then reused, with a ViewHolder stored as its tag so that later calls skip the view lookups.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import tallerix.ar.com.quitilipisoft.tallerix.R;

import java.util.ArrayList;

import models.Linea;

public class CustomAdapter extends ArrayAdapter<Linea> {
    ArrayList<Linea> data;
    LayoutInflater inflater;

    /**
     * The -1 resource id works because getView inflates list_row itself, so the ArrayAdapter
     * default layout is never used; data is the same list the superclass holds.
     */
    public CustomAdapter(Context context, ArrayList<Linea> objects) {
        super(context, -1, objects);
        data = objects;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The position comes from the ListView and indexes data directly, so it must be within the
        // list passed to the constructor.
        Linea linea = data.get(position);
        int layout = R.layout.list_row;

        ViewHolder holder;
        // A null convertView means there is no row to recycle, so one is inflated and its
        // TextViews are cached in a new holder; otherwise the holder saved as the tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(layout, null);
            holder = new ViewHolder();
            holder.nombre = (TextView) convertView.findViewById(R.id.textViewNombre);
            holder.puntoOrigen = (TextView) convertView.findViewById(R.id.textViewDondeTomarlo);
            holder.puntoFin = (TextView) convertView.findViewById(R.id.textViewDondeBarjarme);
            holder.puntoOrigenDireccion = (TextView) convertView.findViewById(R.id.textViewDirDondeTomarlo);
            holder.puntoFinDireccion = (TextView) convertView.findViewById(R.id.textViewDirDondeBajarme);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nombre.setText(linea.getNombre());
        // The distance times 15 is rounded to a whole number: for example, 2.3 gives 34.5, which
        // Math.round turns into 35.
        holder.puntoOrigen.setText(Math.round(linea.getPuntoOrigenDistancia() * 15) + " Minutos a: ");
        holder.puntoFin.setText(Math.round(linea.getPuntoFinDistancia() * 15) + " Minutos a: ");
        holder.puntoOrigenDireccion.setText(linea.getPuntoOrigen().getDescripcion());
        holder.puntoFinDireccion.setText(linea.getPuntoFin().getDescripcion());

        return convertView;
    }

    /**
     * Keeps a row's TextViews so that findViewById runs only when the row is first inflated.
     */
    public static class ViewHolder {
        public TextView nombre;
        public TextView puntoOrigen;
        public TextView puntoFin;
        public TextView puntoOrigenDireccion;
        public TextView puntoFinDireccion;

    }
}
