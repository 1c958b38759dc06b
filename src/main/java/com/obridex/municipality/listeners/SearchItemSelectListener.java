/*
 * Single callback that receives the Service chosen from search.
 */
package com.obridex.municipality.listeners;

import com.obridex.municipality.models.Service;

public interface SearchItemSelectListener {
    void onSearchItemSelect(Service serviceModel);
}
