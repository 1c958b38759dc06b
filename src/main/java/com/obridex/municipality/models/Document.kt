/*
 * Realm-stored, serializable document entry pairing a display name with its link.
 */
package com.obridex.municipality.models

import io.realm.RealmModel
import io.realm.annotations.RealmClass

import java.io.Serializable

@RealmClass
open class Document : Serializable, RealmModel {
    var documentName: String = ""
    var documentLink: String = ""
}
