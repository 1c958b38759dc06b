package com.obridex.municipality.managers
