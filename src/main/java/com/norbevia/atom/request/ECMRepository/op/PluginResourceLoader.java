/*
 * Loads repository plugin resources through the Atom environment, resolving every path under
 * /WEB-INF/repositories.
 */
package com.norbevia.atom.request.ECMRepository.op;

import com.norbevia.atom.service.AtomEnvironment;
import com.norbevia.cm.repositoryPluginFramework.IPluginResourceLoader;

import java.io.InputStream;

class PluginResourceLoader implements IPluginResourceLoader
{
	private AtomEnvironment env;
	
	public PluginResourceLoader( AtomEnvironment env )
	{
		this.env = env;
	}
	
	public InputStream getResourceInputStream(String path)
	{
		// A slash is inserted only when missing, so "a/b.xml" and "/a/b.xml" both resolve to
		// "/WEB-INF/repositories/a/b.xml".
		return env.getResourceAsStream( 1, "/WEB-INF/repositories" + ( path.startsWith( "/" ) ? "" : "/" ) + path );
	}

	public String[] listResourceNames( String path )
	{
		// Listing names is not supported; every call throws IllegalStateException.
		throw new IllegalStateException( "unimplemented method" );
	}
}
