/*
 * Holds the title, author, description, date and item list gathered for a MetadataOwner.
 */
package com.mivorio.dev260045.app248543;

import java.util.ArrayList;
import java.util.List;

final class MetadataHolder {
    final MetadataOwner owner;
    String title;
    String author;
    String description;
    String date;
    List items;

    /**
     * Text fields start as empty strings and the list as a new empty ArrayList, so readers need no
     * null checks.
     */
    private MetadataHolder(MetadataOwner owner) {
        this.owner = owner;
        this.title = "";
        this.author = "";
        this.description = "";
        this.date = "";
        this.items = new ArrayList();
    }

    MetadataHolder(MetadataOwner owner, byte unused) {
        this(owner);
    }
}
