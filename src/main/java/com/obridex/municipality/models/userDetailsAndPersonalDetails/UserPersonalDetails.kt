/*
 * Holds one user's personal details as a Realm-stored object that Gson fills from JSON and writes
 * back to JSON. Each property is bound to a JSON key by its SerializedName, so the Kotlin name can
 * change without changing the wire format. Every field is nullable and starts as null, so a key
 * missing from the JSON leaves that field null. The class stays open and carries RealmClass
 * because Realm needs both to manage a Kotlin model.
 */
package com.obridex.municipality.models.userDetailsAndPersonalDetails

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmModel
import io.realm.annotations.RealmClass

@RealmClass
open class UserPersonalDetails : RealmModel {

  @SerializedName("AreaID")
  @Expose
  var areaID: Int? = null
  @SerializedName("Building")
  @Expose
  var building: String? = null
  @SerializedName("ClientCode")
  @Expose
  var clientCode: String? = null
  @SerializedName("DateOfBirth")
  @Expose
  var dateOfBirth: String? = null
  @SerializedName("EmirateID")
  @Expose
  var emirateID: Int? = null
  @SerializedName("EmiratesIDCardNumber")
  @Expose
  var emiratesIDCardNumber: String? = null
  @SerializedName("EmiratesIDExpiryDate")
  @Expose
  var emiratesIDExpiryDate: String? = null
  @SerializedName("EmiratesIDIssueDate")
  @Expose
  var emiratesIDIssueDate: String? = null
  @SerializedName("FirstName")
  @Expose
  var firstName: String? = null
  @SerializedName("Gender")
  @Expose
  var gender: String? = null
  @SerializedName("ID")
  @Expose
  var ID: Int? = null
  /**
   * This is a nullable Boolean, so it has three states: null means the key was absent, which is
   * not the same as false.
   */
  @SerializedName("IsActive")
  @Expose
  var isActive: Boolean? = null
  @SerializedName("LastName")
  @Expose
  var lastName: String? = null
  @SerializedName("MaritalStatusID")
  @Expose
  var maritalStatusID: Int? = null
  @SerializedName("MidName")
  @Expose
  var midName: String? = null
  /**
   * The underscore in "Mobile_1" exists only in the JSON key, because Gson matches on the
   * SerializedName value and not on the property name.
   */
  @SerializedName("Mobile_1")
  @Expose
  var mobile1: String? = null
  @SerializedName("Mobile_2")
  @Expose
  var mobile2: String? = null
  @SerializedName("NationalityID")
  @Expose
  var nationalityID: Int? = null
  @SerializedName("POBox")
  @Expose
  var POBox: String? = null
  @SerializedName("Phone")
  @Expose
  var phone: String? = null
  @SerializedName("Photo")
  @Expose
  var photo: String? = null
  @SerializedName("RegistrationSource")
  @Expose
  var registrationSource: Int? = null
  @SerializedName("Street")
  @Expose
  var street: String? = null
  @SerializedName("TypeOfIDCard")
  @Expose
  var typeOfIDCard: Int? = null
  @SerializedName("UnitNo")
  @Expose
  var unitNo: String? = null

}
