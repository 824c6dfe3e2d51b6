package app.listener

import app.adapter.ContentAdapter

/**
 * What the home screen answers for the rows of its ContentAdapter and their section lists.
 */
interface HomeListener : ContentAdapter.ContentListener
