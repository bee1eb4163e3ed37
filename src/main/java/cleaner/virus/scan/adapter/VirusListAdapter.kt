/*
 * Adapter that shows a list of VirusItem in a RecyclerView, one item_virus row per item with its
 * app name and reason; setItems swaps in the whole list.
 */
package cleaner.virus.scan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cleaner.virus.scan.data.VirusItem
import com.cq.clear.Inkstone.R

class VirusListAdapter(private val context: Context) : RecyclerView.Adapter<VirusListAdapter.ViewHolder>() {
    private var items: List<VirusItem> = emptyList()

    fun setItems(items: List<VirusItem>) {
        this.items = items
        // notifyDataSetChanged rebinds every row, since the new list may differ from the old one
        // in size and order.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_virus, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.name.text = items[position].appName
        holder.reason.text = items[position].reason
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_virus_name)
        val reason: TextView = view.findViewById(R.id.tv_virus_desc)
    }
}
