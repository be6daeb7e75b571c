/*
 * Declares password policy storage: an update write, plus delete and read keyed by a long id.
 */
package com.pelladex.client.data.dao;

import com.pelladex.client.model.PasswordPoliciesData;

public interface PasswordPoliciesDataDao {

    void update(PasswordPoliciesData passwordPoliciesData);

    void delete(long passwordPoliciesId);

    PasswordPoliciesData read(long passwordPoliciesId);

}
