/*
 * Lists the bank names, one row per Bank, in the np_listview_raw layout; rows get no click
 * handling here.
 */
package com.nornenix.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.R
import com.nornenix.data.Bank

/**
 * The agent's registered bank accounts on NPSelfBank.
 */
class BankListAdapter(private val context: Context, private val banks: ArrayList<Bank>) :
    RecyclerView.Adapter<BankListAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The desc view must be a TextView, or the cast fails when a row is created.
         */
        val name: TextView = view.findViewById<View>(R.id.desc) as TextView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflates with the constructor's context; attachToRoot is false so that RecyclerView adds
        // the row.
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.np_listview_raw, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.name.text = banks[position].name
    }

    override fun getItemCount(): Int = banks.size
}
