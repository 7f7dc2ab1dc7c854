package com.ixleza.ocr;

import java.io.File;
import java.util.ArrayList;

/**
 * Resource loader for OCR objects.
 */
public class OcrResourceLoader
{
	private static String resourceName;
	private static String resourceFolder;

	private static String resourcesDirectoryName;
	private String[] pathsSearched;
	private static final String LOCAL_PATH_SUFFIX;

	// Decodes the path parts used by this loader.
	static
	{
		LOCAL_PATH_SUFFIX = decode("");
		resourcesDirectoryName = decode("");
		resourceName = decode("");
		resourceFolder = decode("");
	}

	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for(int i=0; i<chars.length; i++)
		{
			int key;
			switch(i % 5)
			{
				case 0: key = 122; break;
				case 1: key = 3; break;
				case 2: key = 98; break;
				case 3: key = 119; break;
				default: key = 104; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Gets the name of the OCR resources directory.
	 */
	public static String getOcrResourcesDirectoryName()
	{
		return resourcesDirectoryName;
	}

	/**
	 * Gets the paths that this OcrResourceLoader searches for resource files.
	 */
	public String[] getPathsSearched()
	{
		return pathsSearched;
	}

	/**
	 * Initializes a new instance of the OcrResourceLoader class.
	 */
	public OcrResourceLoader()
	{
		pathsSearched = buildPathsSearched();
	}

	protected static String combine(String basePath, String relative)
	{
		File dir = new File(basePath);
		return new File(dir, relative).getPath();
	}

	/**
	 * Initializes a new instance of the OcrResourceLoader
	 * class for a subfolder of the resources.
	 * @param usageType The base path for the resource folder hierarchy.
	 */
	public OcrResourceLoader(String usageType)
	{
		String usagePath = combine(makeLocalPath(usageType), resourceName);

		pathsSearched = new String[] {usagePath};
	}

	protected static String makeLocalPath(String path)
	{
		return path;
	}

	private static String[] buildPathsSearched()
	{
		ArrayList<String> searchPaths = new java.util.ArrayList<String>();
		String p1 = makeLocalPath("");
		String p2 = combine(p1 + LOCAL_PATH_SUFFIX, resourceName);
		searchPaths.add(p2);


		return searchPaths.toArray(new String[0]);
	}

	/**
	 * Returns the list of base file system paths that are searched by the OCR
	 * code when loading resources.
	 */
	public static ArrayList<String> getBaseResourcePaths()
	{
		ArrayList<String> paths = new ArrayList<String>();
		String path0 = makeLocalPath("");
		String path1 = combine(path0, resourcesDirectoryName);

		paths.add(path1);
		return paths;
	}
}
