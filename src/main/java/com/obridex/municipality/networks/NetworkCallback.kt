/*
 * Base listener whose methods do nothing; subclasses override only what they need.
 */
package com.obridex.municipality.networks

open class NetworkCallback<T> {

  open fun success(result: T?) {}
  open fun failure(errorMessage: String?, networkError: Boolean) {}

}
