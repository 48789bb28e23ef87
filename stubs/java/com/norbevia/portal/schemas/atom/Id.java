// Stand-in for the portal's Atom id.
package com.norbevia.portal.schemas.atom;

public class Id extends Text
{
}
