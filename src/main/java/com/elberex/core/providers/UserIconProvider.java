package com.elberex.core.providers;

import com.elberex.core.R;

/**
 * Round stubs shown in place of people's pictures.
 */
public class UserIconProvider {

    /**
     * Returns a drawable resource id, not a drawable.
     */
    public int getUserCircleStub() {
        return R.drawable.ic_user_circle_stub;
    }

    public int getAdminCircleStub() {
        return R.drawable.ic_admin_circle_stub;
    }
}
