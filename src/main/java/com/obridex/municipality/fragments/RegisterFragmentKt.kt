package com.obridex.municipality.fragments

/**
 * Same keys as the ARG_PARAM constants in SearchFragment and in RegisterFragment's companion.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
