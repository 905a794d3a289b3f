/*
 * A genre is only an id and a name, compared by class and id.
 */
package com.mitaro.fm.radio.ukraine.model;

import unnamed.AbstractModel;

public class GenreModel extends AbstractModel {
    public GenreModel(long id, String name) {
        super(id, name);
    }
}
