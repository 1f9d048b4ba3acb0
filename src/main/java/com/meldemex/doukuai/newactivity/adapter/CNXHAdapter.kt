package com.meldemex.doukuai.newactivity.adapter

/** Only the type of a field of NewTheaterFragment1 that nothing uses. */
class CNXHAdapter
