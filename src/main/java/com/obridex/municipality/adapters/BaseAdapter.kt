package com.obridex.municipality.adapters

import androidx.recyclerview.widget.RecyclerView

/**
 * Common base of the app's list adapters; each subclass supplies its rows and view holders.
 */
abstract class BaseAdapter<VH : RecyclerView.ViewHolder?> : RecyclerView.Adapter<VH>()
