/*
 * Holds a storey's id and name for selection lists, with equality based on both fields.
 */
package com.jalrivik.domain.bean;

import java.util.Objects;

public class StoreyBean {
  public String storeyId;
  public String storeyName;

  @Override public String toString() {
    // Concatenating "" turns a null name into the text "null" instead of throwing.
    return storeyName + "";
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    StoreyBean that = (StoreyBean) o;
    // Needs a non-null storeyId on this object. The names must also match, just as hashCode uses
    // both fields.
    return storeyId.equals(that.storeyId) &&
      Objects.equals(storeyName, that.storeyName);
  }

  @Override public int hashCode() {
    return Objects.hash(storeyId, storeyName);
  }
}
