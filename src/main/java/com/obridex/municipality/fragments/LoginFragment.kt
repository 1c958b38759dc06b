package com.obridex.municipality.fragments

// TODO: Rename parameter arguments, choose names that match
// the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
private const val ARG_PARAM1 = "param1"
/**
 * Argument key names with no use shown in this file.
 */
private const val ARG_PARAM2 = "param2"
