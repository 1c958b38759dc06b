package com.obridex.municipality.fragments

/**
 * Same keys as the literal strings used in SearchFragment's argument bundle.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
