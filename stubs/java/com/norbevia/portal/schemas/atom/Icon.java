// Stand-in for the portal's Atom icon, written like a link.
package com.norbevia.portal.schemas.atom;

public class Icon extends Link
{
}
