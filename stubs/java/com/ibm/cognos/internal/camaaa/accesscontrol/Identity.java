// Stand-in for the sign-in service's identity: the passport it was made from.
package com.ibm.cognos.internal.camaaa.accesscontrol;

public class Identity
{
    private final String passport;

    public Identity(String passport)
    {
        this.passport = passport;
    }

    public String toString()
    {
        return "Identity[" + passport + "]";
    }
}
